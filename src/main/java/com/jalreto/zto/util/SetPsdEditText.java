/*
 * Attaches input rules to one EditText passed in at construction: an allowed-character filter for
 * passwords, four-digit grouping for bank card numbers, integer and decimal limits for prices, and
 * a minimum-length check reported through a listener. The four rule methods each add a new
 * TextWatcher, so calling one twice stacks two watchers on the same field. The watchers rewrite
 * the field with setText and move the cursor to the end, and each setText fires the watchers again
 * on the new text. Password masking is toggled by switching the input type.
 */
package com.jalreto.zto.util;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.jalreto.zto.R;

/**
 * 
 * Note:设置密码输入框
 */
public class SetPsdEditText {

    private EditText et;
    private Context con;

    public SetPsdEditText(Context con, EditText et) {
        super();
        this.et = et;
        this.con = con;
    }

    /**
     * 0 : level one 1 : Level two.
     * @param type
     */
    public void setPsdMode(final int type) {
        setPsdCiphertext();
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                    int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String num = s.toString();
                if (!MyUtils.isNull(num)) {
                    // Only the final character is tested: typing "ab-" leaves "ab" when '-' is not
                    // in the set, while characters before it are not re-checked.
                    num = s.toString().substring(s.toString().length() - 1,
                            s.toString().length());
                    String digits = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ!@#&$%^*()?";
                    // Type 0 uses the inline set of digits, ASCII letters and the listed symbols;
                    // any other value reads the set from a string resource.
                    if (type != 0) {
                        digits = con.getResources().getString(
                                R.string.edittext_alipay_digits);
                    }
                    if (!digits.contains(num)) {
                        // Dropping the rejected character with setText fires this watcher again on
                        // the shorter text, which is then checked in turn.
                        et.setText(s.toString().substring(0, s.toString().length() - 1));
                        et.setSelection(et.getText().length());
                    }
                }
            }
        });
    }

    /**
     * 输入银行卡号是 4位一间距
     */
    public void setBankCardInput() {

        et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                String str = s.toString();
                int length = str.length();
                // A length that is a multiple of 5 marks where a separator belongs: "12345"
                // becomes "1234 5", while deleting back to "1234 " removes the trailing space to
                // give "1234".
                if (length > 0 && length % 5 == 0) {
                    String str1 = str.substring(length - 1);
                    if (str1.equals(new String(" "))) {
                        str = str.substring(0, length - 1);
                        et.setText(str);
                        et.setSelection(str.length());
                    } else {
                        str = str.substring(0, length - 1) + " "
                                + str.substring(length - 1);
                        et.setText(str);
                        et.setSelection(str.length());
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 密码是否合法
     * @param password
     * @return
     */
    public boolean passwordIsLegal(String password) {
        String letterStr = "0123456789";
        String numberStr = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        String numberStrspecial = "!@#&$%^*()?";
        char[] cl = letterStr.toCharArray();
        char[] cn = numberStr.toCharArray();
        char[] spp = numberStrspecial.toCharArray();
        int number = 0;
        // Counts how many of three classes appear: digits, ASCII letters and the symbols in
        // numberStrspecial; each loop stops at its first hit, so each class adds at most one.
        for (int i = 0; i < cl.length; i++) {
            if (password.indexOf(cl[i]) != -1) {
                number++;
                break;
            }
        }
        for (int i = 0; i < cn.length; i++) {
            if (password.indexOf(cn[i]) != -1) {
                number++;
                break;
            }
        }
        for (int i = 0; i < spp.length; i++) {
            if (password.indexOf(spp[i]) != -1) {
                number++;
                break;
            }
        }

        // At least two classes are required: "abc123" passes, "abcdef" fails, and characters
        // outside all three classes count for nothing.
        if (number > 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 展示密码文本
     */
    public void setPsdText() {
        et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        // After the input type changes, the cursor is moved back to the end of the current text.
        setEditSelection();
    }

    /**
     * 隐藏密码文本
     */
    public void setPsdCiphertext() {
        et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        setEditSelection();
    }

    /**
     * 设置光标位置
     */
    public void setEditSelection() {
        Editable etable = et.getText();
        Selection.setSelection(etable, etable.length());
    }

    /**
     * 价格输入框 自定义小数点
     * @param type : 整数位
     * @param point : 小数位
     */
    public void setPricePoint(final int type, final int point) {
        // With type 3 and point 2: "1234" is cut to "123", "12.345" to "12.34", "." becomes "0.",
        // and "05" becomes "0".
        et.addTextChangedListener(new TextWatcher() {
            CharSequence temp;// 监听前的文本
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // Once the integer part is full, a dot switches the field to a length filter of
                // type + 1 + point characters, and that filter stays on the field afterward.
                if (s.length() > type) {
                    if (s.toString().contains(".")) {
                        et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(type
                                + 1 + point) });
                    } else {
                        // Without a dot, the extra digit is dropped so at most type characters
                        // remain.
                        s = s.toString().subSequence(0, type);
                        et.setText(s);
                        et.setSelection(s.length());
                    }
                }

                // 小数点后最多输入 point 位
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > point) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") +
                                point + 1);
                        et.setText(s);
                        et.setSelection(s.length());
                    }
                }
                // 如果第一个是小数点的话，变为0.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    et.setText(s);
                    et.setSelection(s.length());
                }

                // 如果第一个为0，而且第二个不是小数点的话，只保留0
                if (s.toString().startsWith("0") &&
                        s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        et.setText(s.subSequence(0, 1));
                        et.setSelection(1);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Callback for checkEtForLength: b tells whether the text has reached the size, and id echoes
     * the id the caller passed in.
     */
    public interface OnEtIsConformListener {
        void isConform(boolean b, int id);
    }

    private OnEtIsConformListener onEtIsConformListener;

    /**
     * 判断EditText 中输入的字符串是否大于size 个数
     * 
     * @param id
     * @param size
     */
    public void checkEtForLength(final int id, final int size) {
        // The listener must be set through setOnEtIsConformListener before the text changes, since
        // it is called without a null check.
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString()))
                    onEtIsConformListener.isConform(false, id);
                else {
                    // Length counts every char including spaces: with size 6, "abcde" reports
                    // false and "abcdef" true; empty text reports false.
                    if (s.toString().length() >= size) {
                        onEtIsConformListener.isConform(true, id);
                    } else {
                        onEtIsConformListener.isConform(false, id);
                    }
                }
            }
        });
    }

    public void setOnEtIsConformListener(
            OnEtIsConformListener onEtIsConformListener) {
        this.onEtIsConformListener = onEtIsConformListener;
    }
}

package com.jalreto.zto.util;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * Note:小数的工具类
 */
public class PrecisionUtils {

    /**
     * Example for 1234.5: "#0.00" gives "1234.50", "#,##0.00" gives "1,234.50". DecimalFormat
     * rounds half-even by default.
     */
    public static final String QUOTE_DECIMAL_POINT = "#0.00";
    public static final String SECOND_DECIMAL_POINT = "#,##0.00";

    /**
     * source 按 SECOND_DECIMAL_POINT 格式化后 return String（format 参数未使用）
     * @param source
     * @param format
     * @return
     */
    public static String formatDoubleToString(double source, String format) {
        DecimalFormat df = new DecimalFormat(SECOND_DECIMAL_POINT);
        return df.format(source);
    }

    /**
     * 首重价 + CEIL((w - 首重) / 单位重量) * 续重价
     */
    public static Pattern pattern2 = Pattern.compile(
            "(\\d+(\\.\\d+)?)\\+CEIL\\(\\(w-(\\d+(\\.\\d+)?)\\)/(\\d+(\\.\\d+)?)\\)\\*(\\d+(\\.\\d+)?)",
            Pattern.CASE_INSENSITIVE);

    /**
     * 首重价 + 续重价 * CEIL((w - 首重) / 单位重量)
     */
    public static Pattern pattern3 = Pattern.compile(
            "(\\d+(\\.\\d+)?)\\+(\\d+(\\.\\d+)?)\\*CEIL\\(\\(w-(\\d+(\\.\\d+)?)\\)/(\\d+(\\.\\d+)?)\\)",
            Pattern.CASE_INSENSITIVE);

    // 单价 * w
    public static Pattern weigPerPattern1 = Pattern.compile("(\\d+(\\.\\d+)?)\\*w",
            Pattern.CASE_INSENSITIVE);
    // 单价 * CEIL(w / 单位重量)
    public static Pattern weigPerPattern2 = Pattern.compile(
            "(\\d+(\\.\\d+)?)\\*CEIL\\(w/(\\d+(\\.\\d+)?)\\)", Pattern.CASE_INSENSITIVE);

    /**
     * 计算费用
     * @param formula 计算公式
     * @param weight 重量
     * @return double
     */
    public static double calculateFreight(String formula, double weight) {

        double lcTotalFee = 0.0;

        // Whitespace is stripped because none of the patterns allow spaces. Matching ignores case,
        // so "ceil" and "W" also match.
        String charge = formula.replaceAll("\\s", "");

        // find() matches any substring. The patterns are tried in order and the first match
        // decides. If none match, the fee is 0.0.
        Matcher matcher2 = pattern2.matcher(charge);
        Matcher matcher3 = pattern3.matcher(charge);
        Matcher matcherX1 = weigPerPattern2.matcher(charge);
        Matcher matcherX2 = weigPerPattern1.matcher(charge);

        if (matcher2.find() && matcher2.groupCount() == 8) {
            double n = Double.valueOf(matcher2.group(1));
            // matcher2.group(2) is decimal part
            double f = Double.valueOf(matcher2.group(3));
            // matcher2.group(4) is decimal part
            double c = Double.valueOf(matcher2.group(5));
            // matcher2.group(6) is decimal part
            double p = Double.valueOf(matcher2.group(7));

            // Example "10+CEIL((w-1)/0.5)*2" at weight 2.2: ceil(1.2/0.5)=3, so 10+3*2=16. A
            // weight below the first weight gives a ceil of zero or less, so the fee is n or
            // lower. A unit weight of 0 gives an infinite or NaN fee.
            lcTotalFee = n + Math.ceil((weight - f) / c) * p;

        } else if (matcher3.find() && matcher3.groupCount() == 8) {

            double n = Double.valueOf(matcher3.group(1));
            // matcher3.group(2) is decimal part
            double p = Double.valueOf(matcher3.group(3));
            // matcher3.group(4) is decimal part
            double f = Double.valueOf(matcher3.group(5));
            // matcher3.group(6) is decimal part
            double c = Double.valueOf(matcher3.group(7));

            // Same formula as pattern2. Here group 3 is the unit price, group 5 the first weight
            // and group 7 the unit weight.
            lcTotalFee = n + Math.ceil((weight - f) / c) * p;

        } else if (matcherX1.find() && matcherX1.groupCount() == 4) {

            double p = Double.valueOf(matcherX1.group(1));
            // matcherX1.group(2) is decimal part
            double c = Double.valueOf(matcherX1.group(3));

            // Example "2*CEIL(w/0.5)" at weight 1.2: ceil(2.4)=3, so the fee is 6.
            lcTotalFee = p * Math.ceil(weight / c);

        } else if (matcherX2.find() && matcherX2.groupCount() == 2) {

            double p = Double.valueOf(matcherX2.group(1));
            // matcherX2.group(2) is decimal part
            lcTotalFee = p * weight;

        }

        return lcTotalFee;

    }

}

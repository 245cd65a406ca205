package com.jalreto.zto.management.staffmanage.biz;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Checks an 18-digit resident identity card number: 17 digits, a real birth date (yyyyMMdd from
 * the 7th digit, not in the future) and the ISO 7064 mod-11 check character (0-9 or X).
 */
public class CheckIdCard {

	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };

	private static final char[] CHECK_CODES = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };

	private final String mCardNumber;

	public CheckIdCard(String cardNumber) {
		mCardNumber = cardNumber == null ? "" : cardNumber.trim().toUpperCase(Locale.US);
	}

	public boolean validate() {
		if (!mCardNumber.matches("\\d{17}[0-9X]")) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
		format.setLenient(false);
		Date birthday;
		try {
			birthday = format.parse(mCardNumber.substring(6, 14));
		} catch (ParseException e) {
			return false;
		}
		if (birthday.after(new Date()) || Integer.parseInt(mCardNumber.substring(6, 10)) < 1900) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (mCardNumber.charAt(i) - '0') * WEIGHTS[i];
		}
		return CHECK_CODES[sum % 11] == mCardNumber.charAt(17);
	}
}

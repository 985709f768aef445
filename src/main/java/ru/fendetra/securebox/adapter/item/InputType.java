/*
 * Maps field input kinds to a stored code, a label string resource and Android's InputType flags.
 * Each constant's flags combine an input class with an optional variation or flag by bitwise OR,
 * the form Android text views accept for their input type. fromCode turns a stored code back into
 * a constant.
 */
package ru.fendetra.securebox.adapter.item;

import ru.fendetra.securebox.R;

public enum InputType {
	TEXT("TEXT", R.string.input_text, android.text.InputType.TYPE_CLASS_TEXT),
	DATE("DATE", R.string.input_date, android.text.InputType.TYPE_CLASS_DATETIME | android.text.InputType.TYPE_DATETIME_VARIATION_DATE),
	TIME("TIME", R.string.input_time, android.text.InputType.TYPE_CLASS_DATETIME | android.text.InputType.TYPE_DATETIME_VARIATION_TIME),
	/**
	 * Unlike DATE and TIME, DATETIME carries the datetime class with no variation flag.
	 */
	DATETIME("DATETIME", R.string.input_datetime, android.text.InputType.TYPE_CLASS_DATETIME),
	EMAIL("EMAIL", R.string.input_email, android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS),
	MULTILINE("MULTILINE", R.string.input_multiline, android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_FLAG_MULTI_LINE),
	NUMBER("NUMBER", R.string.input_number, android.text.InputType.TYPE_CLASS_NUMBER),
	PHONE("PHONE", R.string.input_phone, android.text.InputType.TYPE_CLASS_PHONE),
	POSTAL("POSTAL", R.string.input_postal_address, android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);

	private String code;
	private int resId;
	private int inputType;

	InputType(String code, int resId, int inputType) {
		this.code = code;
		this.resId = resId;
		this.inputType = inputType;
	}

	public String getCode() {
		return code;
	}

	public int getResId() {
		return resId;
	}

	public int getInputType() {
		return inputType;
	}

	/**
	 * Compares codes case-sensitively and falls back to TEXT for an unknown or null code, so
	 * "EMAIL" gives EMAIL but "email" gives TEXT.
	 */
	public static InputType fromCode(String code) {
		for (InputType type : values())
			if (type.getCode().equals(code)) return type;
		return TEXT;
	}
}

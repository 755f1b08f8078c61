/*
 * Replaces each summary set on this list preference with the text TimeOperations.getMinSec builds
 * from its numeric value.
 */
package com.lorvalin;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

import com.lorvalin.util.TimeOperations;

public class TimePreference extends ListPreference
{
	public TimePreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public void setSummary( CharSequence summary )
	{
		// A null summary throws NullPointerException, and non-numeric text throws
		// NumberFormatException before the summary is set.
		long value = Long.parseLong(summary.toString());
		summary = TimeOperations.getMinSec(value);
		
		super.setSummary(summary);
	}
}

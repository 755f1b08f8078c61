/*
 * Builds RoundTimer objects from an XML stream with a pull parser. The constructor configures a
 * namespace-aware parser on the stream and parses it at once, so getTimers only returns the
 * finished list. parse walks the events: each timer start tag appends a new RoundTimer, and text
 * inside the name, rounds, round_time, rest_time and round_warning tags fills the matching field
 * of the most recently added timer. XML and IO errors are logged and stop parsing, leaving the
 * timers read so far in the list.
 */
package com.lorvalin;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Parses XML profiles to java objects.
 *
 */
public class PredefinedTimerParser {
    private static final String TAG = "PredefinedTimerParser";
    private ArrayList<RoundTimer> mTimers;
    private XmlPullParser mParser;

    public PredefinedTimerParser(InputStream stream) {
        XmlPullParserFactory parserFactory;
        try {
            parserFactory = XmlPullParserFactory.newInstance();
            parserFactory.setNamespaceAware(true);
            mParser = parserFactory.newPullParser();
            // A null encoding lets the parser detect it from the stream.
            mParser.setInput(stream, null);
        } catch (XmlPullParserException e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        parse();
    }

    public ArrayList<RoundTimer> getTimers() {
        return mTimers;
    }

    private void parse() {
        try {
            final XmlPullParser mParser = this.mParser;
            // The list is created at the start of parse, so it exists even when a later parse
            // error cuts the loop short.
            mTimers = new ArrayList<>();
            int currentEvent;
            currentEvent = mParser.getEventType();
            String currentTag = "";
            // Index of the last timer added; it is -1 until the first timer tag is seen.
            int currentTimerNum = -1;
            while (currentEvent != XmlPullParser.END_DOCUMENT) {
                if (currentEvent == XmlPullParser.START_TAG) {
                    currentTag = mParser.getName();
                    if ("timer".equals(currentTag)) {
                        /* A new timer object is being made. */
                        final RoundTimer newTimer = new RoundTimer();
                        if (mParser.getAttributeCount() > 0) {
                            // Only the attribute at index 0 is checked; removed="true" sets the
                            // flag, and any other value parses as false.
                            if ("removed".equals(mParser.getAttributeName(0))) {
                                newTimer.removed = Boolean.parseBoolean(mParser.getAttributeValue(0));
                            }
                        }
                        mTimers.add(newTimer);
                        ++currentTimerNum;
                    }
                } else if (currentEvent == XmlPullParser.END_TAG) {
                    // Clearing the tag at each end tag means whitespace text between elements
                    // matches no field.
                    currentTag = null;
                } else if (currentEvent == XmlPullParser.TEXT) {
                    /* Text content of the current tag. */
                    final String val = mParser.getText();
                    // For example, text "12" inside a rounds tag sets roundsNumber to 12 on the
                    // latest timer; non-numeric text throws NumberFormatException, which neither
                    // catch below handles.
                    if ("name".equals(currentTag)) {
                        /* Name of the profile. */
                        mTimers.get(currentTimerNum).name = val;
                    } else if ("rounds".equals(currentTag)) {
                        /* Number of rounds. */
                        mTimers.get(currentTimerNum).roundsNumber
                                = Integer.parseInt(val);
                    } else if ("round_time".equals(currentTag)) {
                        /* Round time. */
                        mTimers.get(currentTimerNum).roundTime
                                = Integer.parseInt(val);
                    } else if ("rest_time".equals(currentTag)) {
                        /* Rest time. */
                        mTimers.get(currentTimerNum).restTime
                                = Integer.parseInt(val);
                    } else if ("round_warning".equals(currentTag)) {
                        /* Round warning. */
                        mTimers.get(currentTimerNum).roundWarning
                                = Integer.parseInt(val);
                    }
                }
                currentEvent = mParser.next();
            }
        } catch (XmlPullParserException e) {
            Log.e(TAG, Log.getStackTraceString(e));
        } catch (IOException e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }
}

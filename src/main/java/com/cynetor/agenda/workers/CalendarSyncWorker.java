/*
 * A WorkManager worker that reads the saved choices in the named preferences store "calendars"
 * and, for each entry marked enabled, sets that calendar's row in the system calendar provider to
 * sync events and be visible. Entries set to false are left untouched, and the update results are
 * not checked before success is reported.
 */
package com.cynetor.agenda.workers;

import app.core.AgendaApp;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.CalendarContract;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.cynetor.agenda.providers.PrefsProvider;

import java.util.Map;
import java.util.Set;

public class CalendarSyncWorker extends Worker {

    public CalendarSyncWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public ListenableWorker.Result doWork() {
        ContentResolver resolver = getApplicationContext().getContentResolver();
        // One shared set of values serves every update, since each enabled calendar gets the same
        // two flags.
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        // Turn syncing and visibility on for every calendar stored as enabled
        for (Map.Entry entry : PrefsProvider.getNamedPrefs(AgendaApp.appContext, "calendars").getAll().entrySet()) {
            String calendarId = (String) entry.getKey();
            // Keys must hold numeric calendar row IDs and values must be Booleans, or the casts
            // and parse below throw.
            Boolean enabled = (Boolean) entry.getValue();
            if (enabled) {
                Uri calendarUri = ContentUris.withAppendedId(CalendarContract.Calendars.CONTENT_URI, Long.parseLong(calendarId));
                resolver.update(calendarUri, values, null, null);
            }
        }

        return new ListenableWorker.Result.Success(); // Success
    }
}

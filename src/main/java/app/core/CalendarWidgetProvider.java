package app.core;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;
import android.widget.RemoteViews;

import com.cynetor.agenda.free.R;

/**
 * The agenda widget: today's date above the list of coming events that CalendarWidgetService
 * supplies. A tap on a row opens the event in the calendar app.
 */
public class CalendarWidgetProvider extends AppWidgetProvider {

    /**
     * Action of the rows' tap template; the row's fill-in intent adds the event's extras.
     */
    public static final String ACTION_OPEN_EVENT = "app.core.OPEN_EVENT";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.calendar_widget);
            views.setTextViewText(R.id.today, AppUtils.formatDate(System.currentTimeMillis(), context));

            // The data Uri makes each widget's intent distinct, so each gets its own factory.
            Intent serviceIntent = new Intent(context, CalendarWidgetService.class);
            serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));
            views.setRemoteAdapter(R.id.listview, serviceIntent);

            Intent openIntent = new Intent(context, CalendarWidgetProvider.class);
            openIntent.setAction(ACTION_OPEN_EVENT);
            views.setPendingIntentTemplate(R.id.listview, PendingIntent.getBroadcast(context, 0, openIntent, 0));

            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    /**
     * Opens a tapped row's event (extras "id", "beginTime", "endTime", "allDay") in the calendar
     * app; other broadcasts go to AppWidgetProvider.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION_OPEN_EVENT.equals(intent.getAction())) {
            super.onReceive(context, intent);
            return;
        }
        long eventId = intent.getLongExtra("id", -1L);
        if (eventId < 0) {
            return;
        }
        Intent view = new Intent(Intent.ACTION_VIEW,
                ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId));
        view.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, intent.getLongExtra("beginTime", 0L));
        view.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, intent.getLongExtra("endTime", 0L));
        view.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, intent.getBooleanExtra("allDay", false));
        view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(view);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

}

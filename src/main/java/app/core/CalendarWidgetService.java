/*
 * Feeds the event list of a home-screen calendar widget. The service hands out one factory per
 * request, and the factory is both the list adapter and a BroadcastReceiver. onDataSetChanged
 * calls onReceive with an empty intent. Under eventsLock, onReceive queries CalendarContract
 * instances into the static events list, at most once per second, and then refreshes the widgets
 * through AppWidgetManager. getCount, getItemId and getViewAt read that same list under the lock.
 * onCreate registers a separate receiver that forwards time, date, zone and locale changes to
 * Utils.onTimeChanged, and onDestroy unregisters it and drops the list.
 */
package app.core;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import androidx.core.content.ContextCompat;

import com.cynetor.agenda.free.R;
import com.cynetor.agenda.providers.PrefsProvider;

import java.lang.ref.WeakReference;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class CalendarWidgetService extends RemoteViewsService {
	@Override
	public RemoteViewsFactory onGetViewFactory(final Intent intent) { return new EventsRemoteViewsFactory(new WeakReference<Context>(this.getApplicationContext())); }
	
	/**
	 * events is static, so every factory instance reads and replaces one shared list; onReceive
	 * does the loading, and the RemoteViewsFactory methods only read the result.
	 */
	public static class EventsRemoteViewsFactory extends BroadcastReceiver implements RemoteViewsFactory
	{
		/**
		 * Column order must match the cursor indexes 0 to 10 read in onReceive; reordering this
		 * array silently shifts every field.
		 */
		public final String[] projection;
		/**
		 * Guards each read, creation and replacement of events across the widget binder thread and
		 * broadcast delivery.
		 */
		public static final Object eventsLock;
		/**
		 * Null until getCount or a load creates it; onDestroy sets it back to null.
		 */
		public static ArrayList<FormatParams> events;
		public WeakReference<Context> contextRef;
		public BroadcastReceiver timeChangeReceiver;
		/**
		 * Recreated on each load; its lists are appended to events only when hasCachedEvents is
		 * true, and it is cleared after the widget update.
		 */
		public LinkedHashMap<String, ArrayList<FormatParams>> eventsByCalendar;
		public boolean hasCachedEvents;
		/**
		 * Set on every onReceive to 2 dp in pixels and used as the bottom gap under every row but
		 * the last.
		 */
		public int paddingPx;
		/**
		 * Read from the highlight-today preference on each onReceive; when false, getViewAt gives
		 * every row the dark tint.
		 */
		public boolean showEventColors;
		/**
		 * Start time of the last reload, checked by the one-second throttle; zero lets the first
		 * reload through.
		 */
		public long lastUpdateMillis;
		
		static {
			eventsLock = new Object();
		}
		
		/**
		 * Leaves contextRef null; only the other constructor receives the context used for
		 * receiver registration.
		 */
		public EventsRemoteViewsFactory() {
			this.lastUpdateMillis = 0L;
			this.timeChangeReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(final Context context, final Intent intent) {
					Utils.onTimeChanged();
				}
			};
			this.projection = new String[] { "event_id", "title", "begin", "end", "allDay", "displayColor", "eventLocation", "calendar_id", "eventTimezone", "startDay", "endDay" };
		}
		
		public EventsRemoteViewsFactory(final WeakReference<Context> contextRef) {
			this.timeChangeReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(final Context context, final Intent intent) {
					Utils.onTimeChanged();
				}
			};
			this.projection = new String[] { "event_id", "title", "begin", "end", "allDay", "displayColor", "eventLocation", "calendar_id", "eventTimezone", "startDay", "endDay" };
			this.contextRef = contextRef;
		}
		
		/**
		 * Returns the shared list itself rather than a copy, so the lock covers only the read of
		 * the reference.
		 */
		public static ArrayList<FormatParams> getEvents() {
			synchronized (EventsRemoteViewsFactory.eventsLock) {
				return EventsRemoteViewsFactory.events;
			}
		}
		
		/**
		 * The Instances URI takes the range begin and then the range end, both in epoch millis, as
		 * two appended path segments. With past events on and the default of 7 days, begin is
		 * rangeStart minus 604,800,000. With future days on and the default of 15, end is rangeEnd
		 * plus 1,296,000,000. Otherwise end is rangeEnd plus 86,400,000 when tomorrow is shown, or
		 * rangeEnd itself.
		 */
		public final Uri buildInstancesUri() {
			final Uri.Builder buildUpon = CalendarContract.Instances.CONTENT_URI.buildUpon();
			int pastDays;
			
			if (TimePrefs.showPastEvents(AgendaApp.appContext)) {
				final long rangeStart = Utils.rangeStartMillis();
				
				try {
					// The preference is stored as a string; a non-numeric value logs the exception
					// and falls back to 7 days.
					pastDays = Integer.parseInt(AgendaApp.getNamedPrefs(AgendaApp.appContext, "time").getString("show_max_days_past", "7"));
				} catch (NumberFormatException ex) {
					ex.printStackTrace();
					pastDays = 7;
				}
				
				// The int day count is multiplied by a long constant, so the product is computed
				// in long and does not overflow.
				ContentUris.appendId(buildUpon, rangeStart - pastDays * 86400000L);
			} else {
				ContentUris.appendId(buildUpon, Utils.rangeStartMillis());
			}
			
			long rangeEnd;
			long extra;
			long toMillis;
			
			if (TimePrefs.showFutureDays(AgendaApp.appContext)) {
				rangeEnd = Utils.rangeEndMillis();
				try {
					extra = Integer.parseInt(AgendaApp.getNamedPrefs(AgendaApp.appContext, "time").getString("show_max_days_future", "15"));
				} catch (NumberFormatException ex) {
					ex.printStackTrace();
					extra = 15;
				}
				
				toMillis = TimeUnit.DAYS.toMillis(extra);
			} else {
				rangeEnd = Utils.rangeEndMillis();
				
				if (TimePrefs.showTomorrow(AgendaApp.appContext)) {
					extra = TimeUnit.DAYS.toMillis(1L);
				} else {
					extra = 0L;
				}
				
				toMillis = extra;
			}
			
			// The second appended id becomes the end bound of the query range.
			ContentUris.appendId(buildUpon, rangeEnd + toMillis);
			return buildUpon.build();
		}
		
		@Override
		public int getCount() {
			// Creates an empty list on demand, so the host gets 0 rather than a
			// NullPointerException before the first load or after onDestroy.
			synchronized (EventsRemoteViewsFactory.eventsLock) {
				if (EventsRemoteViewsFactory.events == null) {
					EventsRemoteViewsFactory.events = new ArrayList<FormatParams>();
				}
				return EventsRemoteViewsFactory.events.size();
			}
		}
		
		@Override
		public long getItemId(final int position) {
			final FormatParams formatParams;
			synchronized (EventsRemoteViewsFactory.eventsLock) {
				// getCount takes the same monitor again on this thread, which Java allows;
				// positions at or past the end get id 0.
				if (this.getCount() == 0 || position >= this.getCount()) {
					return 0L;
				}
				
				formatParams = EventsRemoteViewsFactory.events.get(position);
			}
			
			// Header rows have no event, so their position serves as the id.
			if (formatParams.itemType == EventItemType.HEADER) {
				return position;
			}
			
			final long eventId = formatParams.eventId;
			
			final long begin = formatParams.begin;
			// Mixes the 32-bit folds of eventId and begin, so instances of one recurring event get
			// distinct ids. For example, eventId 5 and begin 0 give (5 + 31) * 31 + 0 = 1116.
			// hasStableIds relies on this.
			return ((int) (eventId ^ eventId >>> 32) + 31L) * 31L + (int) (begin ^ begin >>> 32);
		}
		
		@Override
		public RemoteViews getLoadingView() { return null; }
		
		@Override
		public RemoteViews getViewAt(final int position) {
			synchronized (EventsRemoteViewsFactory.eventsLock) {
				// A position outside the current list returns null instead of throwing.
				if (EventsRemoteViewsFactory.events != null && position >= 0 && position < EventsRemoteViewsFactory.events.size()) {
					final FormatParams formatParams = EventsRemoteViewsFactory.events.get(position);
					final long currentTimeMillis = System.currentTimeMillis();
					final Time time = new Time();
					time.setToNow();
					AgendaApp.isEnabled();
					final RemoteViews remoteViews = new RemoteViews(AgendaApp.appContext.getPackageName(), R.layout.event_item_layout);
					remoteViews.setTextViewText(R.id.title, formatParams.title);
					// Every comma-space in the formatted range becomes a comma and a line break,
					// so the time text wraps at each comma.
					remoteViews.setTextViewText(R.id.time, AppUtils.formatRangeWithTime(AgendaApp.appContext, formatParams, time).replace(", ", ",\n"));
					remoteViews.setTextViewText(R.id.summary, AppUtils.formatRange(formatParams, false));
					// The color view is tinted with the event's display color.
					remoteViews.setInt(R.id.color, "setColorFilter", formatParams.color);
					remoteViews.setImageViewResource(R.id.fake_bg, R.drawable.square_bg);
					
					// Dark background unless the event is highlighted as current
					if (Utils.getDayState(formatParams, time) != 1 && (!formatParams.isHighlightable() || currentTimeMillis < Utils.toLocalMillis(formatParams, formatParams.begin, time) || currentTimeMillis > Utils.toLocalMillis(formatParams, formatParams.end, time)) || !this.showEventColors) {
						// Opaque black tint at alpha 96 of 255; the text stays white in both
						// branches.
						remoteViews.setInt(R.id.fake_bg, "setColorFilter", Color.BLACK);
						remoteViews.setInt(R.id.fake_bg, "setAlpha", 96);
						remoteViews.setTextColor(R.id.time, Color.WHITE);
						remoteViews.setTextColor(R.id.summary, Color.WHITE);
						remoteViews.setTextColor(R.id.title, Color.WHITE);
						remoteViews.setTextColor(R.id.location, Color.WHITE);
					} else {
						// Reached only when event colors are on and the event either falls on
						// today (day state 1) or is highlightable and now lies between its local
						// begin and end.
						remoteViews.setInt(R.id.fake_bg, "setColorFilter", Color.WHITE);
						remoteViews.setInt(R.id.fake_bg, "setAlpha", 48);
						remoteViews.setTextColor(R.id.time, Color.WHITE);
						remoteViews.setTextColor(R.id.summary, Color.WHITE);
						remoteViews.setTextColor(R.id.title, Color.WHITE);
						remoteViews.setTextColor(R.id.location, Color.WHITE);
					}
					
					// The location line is hidden when there is no text.
					if (formatParams.location != null && !TextUtils.isEmpty(formatParams.location)) {
						remoteViews.setViewVisibility(R.id.location, View.VISIBLE);
						// The location is inserted into the event_location string resource.
						remoteViews.setTextViewText(R.id.location, AgendaApp.appContext.getString(R.string.event_location, new Object[] { formatParams.location }));
					} else {
						remoteViews.setViewVisibility(R.id.location, View.GONE);
					}
					
					remoteViews.setViewPadding(R.id.item, AgendaApp.appContext.getResources().getDimensionPixelSize(R.dimen.event_start_padding), AgendaApp.appContext.getResources().getDimensionPixelSize(R.dimen.event_top_padding), AgendaApp.appContext.getResources().getDimensionPixelSize(R.dimen.event_end_padding), AgendaApp.appContext.getResources().getDimensionPixelSize(R.dimen.event_bottom_padding));
					int paddingPx;
					
					// Each row except the last gets a bottom gap of at least 1 px, even when
					// paddingPx is still 0; the last row gets none.
					if (position < this.getCount() - 1) {
						paddingPx = Math.max(1, this.paddingPx);
					} else {
						paddingPx = 0;
					}
					
					remoteViews.setViewPadding(R.id.item_container, 0, 0, 0, paddingPx);
					// These extras are merged into the click template set on the list, so the
					// launched intent identifies the event instance.
					final Intent intent = new Intent();
					intent.putExtra("id", formatParams.eventId);
					intent.putExtra("beginTime", formatParams.begin);
					intent.putExtra("endTime", formatParams.end);
					intent.putExtra("allDay", formatParams.allDay);
					// The fill-in intent is attached to the background view, so a tap anywhere on
					// the row uses it.
					remoteViews.setOnClickFillInIntent(R.id.fake_bg, intent);
					return remoteViews;
				}
				
				return null;
			}
		}
		
		@Override
		public int getViewTypeCount() {
			AgendaApp.isEnabled();
			// Every row, header or event, uses the one event_item_layout.
			return 1;
		}
		
		@Override
		public boolean hasStableIds() { return true; }
		
		@Override
		public void onCreate() {
			// The same four actions that onReceive checks when it updates the date header.
			final IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("android.intent.action.TIMEZONE_CHANGED");
			intentFilter.addAction("android.intent.action.DATE_CHANGED");
			intentFilter.addAction("android.intent.action.TIME_SET");
			intentFilter.addAction("android.intent.action.LOCALE_CHANGED");
			
			try {
				// A failed registration, including a cleared weak reference, is only logged, and
				// the factory keeps working without time updates.
				this.contextRef.get().registerReceiver(this.timeChangeReceiver, intentFilter);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		
		@Override
		public void onDataSetChanged() {
			// The new Intent has no action, so only the reload half of onReceive runs, not the
			// date header update.
			this.onReceive(AgendaApp.appContext, new Intent());
		}
		
		@Override
		public void onDestroy() {
			try {
				this.contextRef.get().unregisterReceiver(this.timeChangeReceiver);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			
			// The list is shared, so clearing it empties the widget for every factory instance;
			// getCount will later recreate an empty list.
			synchronized (EventsRemoteViewsFactory.eventsLock) {
				if (EventsRemoteViewsFactory.events != null) {
					EventsRemoteViewsFactory.events.clear();
					EventsRemoteViewsFactory.events = null;
				}
			}
		}
		
		@Override
		public void onReceive(final Context context, final Intent intent) {
			// Without READ_CALENDAR nothing is loaded and the previous list stays as it was.
			if (ContextCompat.checkSelfPermission(AgendaApp.appContext, "android.permission.READ_CALENDAR") != PackageManager.PERMISSION_GRANTED) {
				return;
			}
			
			if (intent == null) {
				return;
			}
			
			this.showEventColors = AppearanceSettingsFragment.isHighlightTodayEvents(AgendaApp.appContext);
			this.paddingPx = (int) AppUtils.toPixels(2.0f);
			
			if (intent.getAction() != null) {
				// For any of the four time or locale actions, only the today date text is pushed
				// to every widget, through a partial update.
				if (intent.getAction().equals("android.intent.action.TIMEZONE_CHANGED") || intent.getAction().equals("android.intent.action.DATE_CHANGED") || intent.getAction().equals("android.intent.action.TIME_SET") || intent.getAction().equals("android.intent.action.LOCALE_CHANGED")) {
					final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(AgendaApp.appContext);
					final int[] appWidgetIds = appWidgetManager.getAppWidgetIds(WidgetComponents.getComponentName(AgendaApp.appContext));
					final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.calendar_widget);
					remoteViews.setTextViewText(R.id.today, AppUtils.formatDate(System.currentTimeMillis(), context));
					appWidgetManager.partiallyUpdateAppWidget(appWidgetIds, remoteViews);
				}
			}
			
			synchronized (EventsRemoteViewsFactory.eventsLock) {
				// Reload at most once per second
				if (System.currentTimeMillis() - this.lastUpdateMillis < 1000L) {
					return;
				}
				
				// The timestamp is set before the query, so a failing query still blocks retries
				// for one second.
				this.lastUpdateMillis = System.currentTimeMillis();
				final Uri instancesUri = this.buildInstancesUri();
				final StringBuilder sb = new StringBuilder();
				
				// Each entry maps a calendar id to a Boolean, and each false value adds an
				// exclusion. For example, ids 3 and 5 set to false give "calendar_id != 3 AND
				// calendar_id != 5". An empty selection returns all calendars.
				for (final Map.Entry<String, ?> entry : PrefsProvider.getNamedPrefs(AgendaApp.appContext, "calendars").getAll().entrySet()) {
					final String calendarKey = entry.getKey();
					
					if (!(Boolean) entry.getValue()) {
						if (sb.length() > 0) {
							sb.append(" AND ");
						}
						
						sb.append("calendar_id").append(" != ").append(calendarKey);
					}
				}
				
				if (PrefsProvider.getNamedPrefs(context, "time").getBoolean("hide_declined_events", false)) {
					if (sb.length() > 0) {
						sb.append(" AND ");
					}
					
					// In CalendarContract, attendee status 2 means declined.
					sb.append("selfAttendeeStatus != 2");
				}
				
				if (PrefsProvider.getNamedPrefs(context, "time").getBoolean("hide_all_day_events", false)) {
					if (sb.length() > 0) {
						sb.append(" AND ");
					}
					
					sb.append("allDay = 0");
				}
				
				final boolean showPast = TimePrefs.showPastEvents(AgendaApp.appContext);
				final boolean showToday = TimePrefs.showToday(AgendaApp.appContext);
				final boolean showTomorrow = TimePrefs.showTomorrow(AgendaApp.appContext);
				final boolean showFuture = TimePrefs.showFutureDays(AgendaApp.appContext);
				final Time time = new Time();
				time.setToNow();
				
				// The LIMIT is appended to the sort order, so at most 15 instances come back
				// before the past and visibility filters below, and the list can end up shorter. A
				// null cursor returns early and keeps the old list.
				try (Cursor query = context.getContentResolver().query(instancesUri, this.projection, sb.toString(), null, String.format("startDay ASC, startMinute ASC, endDay ASC, endMinute ASC LIMIT %s", 15))) {
					if (query == null) {
						return;
					}
					
					// The list is replaced while the lock is held, so readers never see it
					// half-built; the old list object is left untouched.
					this.eventsByCalendar = new LinkedHashMap<String, ArrayList<FormatParams>>();
					EventsRemoteViewsFactory.events = new ArrayList<FormatParams>();
					
					while (query.moveToNext()) {
						final long eventId = query.getLong(0);
						final String title = query.getString(1);
						final long begin = query.getLong(2);
						final long end = query.getLong(3);
						final boolean allDay = query.getInt(4) != 0;
						
						final int color = query.getInt(5);
						final String location = query.getString(6);
						final long calendarId = query.getLong(7);
						final String timezone = query.getString(8);
						final int startDay = query.getInt(9);
						final int endDay = query.getInt(10);
						final FormatParams formatParams = new FormatParams();
						formatParams.eventId = eventId;
						formatParams.title = title;
						formatParams.begin = begin;
						formatParams.end = end;
						formatParams.allDay = allDay;
						formatParams.color = color;
						formatParams.location = location;
						formatParams.calendarId = calendarId;
						formatParams.timezone = timezone;
						formatParams.itemType = EventItemType.EVENT;
						formatParams.startDay = startDay;
						formatParams.endDay = endDay;
						
						// If today, tomorrow and future days are all off, every row is skipped and
						// the list stays empty.
						if (showToday || showTomorrow || showFuture) {
							// Zero-length all-day events are stretched to the end of their day
							if (formatParams.allDay && formatParams.begin == formatParams.end) {
								// Takes the UTC calendar day of begin. For example, begin 0 gives
								// an end of 86,400,000, the next UTC midnight.
								final LocalDate day = Instant.ofEpochMilli(formatParams.begin).atZone(ZoneOffset.UTC).toLocalDate();
								formatParams.end = day.plusDays(1).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
							}
							
							// The end is converted through Utils.toLocalMillis before it is
							// compared with now; events already over are dropped unless past
							// events are shown.
							if (!showPast && Utils.toLocalMillis(formatParams, formatParams.end, time) < System.currentTimeMillis()) {
								continue;
							}
							
							EventsRemoteViewsFactory.events.add(formatParams);
						}
					}
					
					if (this.hasCachedEvents) {
						for (final Map.Entry<String, ArrayList<FormatParams>> entry : this.eventsByCalendar.entrySet()) {
							EventsRemoteViewsFactory.events.addAll(entry.getValue());
						}
					}
					
					final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(AgendaApp.appContext);
					final int[] appWidgetIds = appWidgetManager.getAppWidgetIds(WidgetComponents.getComponentName(AgendaApp.appContext));
					final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.calendar_widget);
					
					// An empty result hides the events list view.
					remoteViews.setViewVisibility(R.id.events_list, EventsRemoteViewsFactory.events.isEmpty() ? View.GONE : View.VISIBLE);
					appWidgetManager.partiallyUpdateAppWidget(appWidgetIds, remoteViews);
					// This makes the host call onDataSetChanged again; a repeat call within one
					// second returns at the throttle check.
					appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.listview);
					this.eventsByCalendar.clear();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}
}

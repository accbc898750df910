/*
 * Covers WidgetStart, the setup screen for a newly placed widget. It needs a widget id in its
 * intent and asks for calendar access when Start is pressed. On success it finishes with
 * RESULT_OK, returns the same id and draws the widget. open() builds and resumes the activity with
 * an optional id and drains the main looper, clickStart presses Start the same way, and
 * assertConfigured checks the finish, the result code and id 42.
 */
package com.cynetor.agenda.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.core.AppUtils;
import app.core.CalendarRefreshService;
import app.core.WidgetComponents;

import com.cynetor.agenda.free.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WidgetStartTest {
    private static final String READ_CALENDAR = "android.permission.READ_CALENDAR";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * A null id leaves the extra out entirely, which is the case withoutAWidgetIdItFinishes
     * checks.
     */
    private WidgetStart open(Integer widgetId) {
        Intent intent = new Intent(app, WidgetStart.class);
        if (widgetId != null) {
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        }
        ActivityController<WidgetStart> controller = Robolectric.buildActivity(WidgetStart.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static void clickStart(WidgetStart activity) {
        activity.findViewById(R.id.start).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertConfigured(WidgetStart activity) {
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // 0 is the fallback, so this passes only if id 42 was put into the result intent.
        assertEquals(42, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
    }

    @Test
    public void startWithPermissionHeldReturnsTheWidgetIdAndDrawsTheWidget() {
        // A launcher binds a widget that has a configuration screen without a first update.
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // The widget is bound but never updated, so any view drawn for it must come from the Start
        // flow.
        widgets.bindAppWidgetId(42, WidgetComponents.getComponentName(app));
        shadowOf(app).grantPermissions(READ_CALENDAR);
        WidgetStart activity = open(42);
        clickStart(activity);
        assertConfigured(activity);
        View widget = widgets.getViewFor(42);
        assertEquals(AppUtils.formatDate(System.currentTimeMillis(), app),
                ((TextView) widget.findViewById(R.id.today)).getText().toString());
        // A set adapter on the list shows the widget's rows are wired to a data source.
        assertNotNull(((AdapterView<?>) widget.findViewById(R.id.listview)).getAdapter());
    }

    @Test
    public void resumeBuildsTheConfigAndStartsTheRoutines() {
        WidgetStart activity = open(42);
        assertNotNull(activity.config);
        // Resuming alone, without pressing Start, launches the refresh service.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(CalendarRefreshService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void iconGrowsIn() {
        Intent intent = new Intent(app, WidgetStart.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 42);
        // Only create() has run, so the icon is still at its starting scale.
        ActivityController<WidgetStart> controller = Robolectric.buildActivity(WidgetStart.class, intent).create();
        ImageView icon = controller.get().findViewById(R.id.icon);
        assertEquals(0f, icon.getScaleX(), 0f);
        controller.start().resume().visible();
        // A second of looper time lets the grow animation end at full size.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1f, icon.getScaleY(), 0f);
    }

    @Test
    public void withoutPermissionItAsksAndAGrantConfigures() {
        WidgetStart activity = open(42);
        clickStart(activity);
        assertEquals(READ_CALENDAR, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(1234, shadowOf(activity).getLastRequestedPermission().requestCode);

        // A denial leaves the screen open with the result still cancelled, so Start can be pressed
        // again.
        activity.onRequestPermissionsResult(1234, new String[]{READ_CALENDAR}, new int[]{-1});
        assertFalse(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());

        activity.onRequestPermissionsResult(1234, new String[]{READ_CALENDAR}, new int[]{0});
        assertConfigured(activity);
    }

    @Test
    public void rationaleDialogAsksAgainOrCancels() {
        // When a rationale is wanted, Start shows an explanation dialog before asking.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(READ_CALENDAR, true);
        WidgetStart activity = open(42);
        clickStart(activity);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button then makes the request with the usual code.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1234, shadowOf(activity).getLastRequestedPermission().requestCode);

        clickStart(activity);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The negative button cancels and finishes the screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void withoutAWidgetIdItFinishes() {
        WidgetStart activity = open(null);
        // Without an id, the activity finishes at once as cancelled.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}

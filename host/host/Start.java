/*
 * Runs one screen of the app under Robolectric and reports what it shows. main moves the
 * command-line arguments into system properties and then runs this class as a JUnit test, and run
 * reads them back inside the sandbox. run registers CalendarProviderStub, loads events into it,
 * grants permissions and opens the chosen activity or the widget. show and widget print each
 * visible text through print, and save renders the result to a PNG. idle drains the main looper so
 * that posted work finishes before any view is read.
 */
package host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import app.core.CalendarWidgetProvider;
import app.core.CalendarWidgetService;
import app.core.RateAppActivity;

import com.cynetor.agenda.activities.Options;
import com.cynetor.agenda.activities.WidgetStart;
import com.cynetor.agenda.free.R;

import host.calendar.CalendarProviderStub;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: runs the app in its host, Robolectric, through the real classes. It creates
 * AgendaApp, registers the calendar stand-in filled from an events file, grants the permissions it
 * is told to grant, opens one entry point, prints what that screen shows (one visible text a line)
 * and saves a PNG of it.
 * <p>
 * Usage: {@code Start options|widget-start|widget|rate [--events FILE] [--grant PERM,PERM] [--png FILE]}
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    public static void main(String[] args) {
        // Robolectric loads this class again in its sandbox, so the arguments travel as properties.
        String entry = null;
        // Each flag takes the next argument as its value; any other argument is the entry, and a
        // later one replaces an earlier one.
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--events": System.setProperty("start.events", args[++i]); break;
                case "--grant": System.setProperty("start.grant", args[++i]); break;
                case "--png": System.setProperty("start.png", args[++i]); break;
                default: System.setProperty("start.entry", entry = args[i]);
            }
        }
        // Exit code 2 marks a usage error, apart from 1 for a failed test run.
        if (entry == null || !List.of("options", "widget-start", "widget", "rate").contains(entry)) {
            System.err.println("usage: start options|widget-start|widget|rate [--events FILE] [--grant PERM,PERM] [--png FILE]");
            System.exit(2);
        }
        // Failures print their stack traces, and the exit code is 0 only when the single test
        // passed.
        Result result = new JUnitCore().run(Start.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        String eventsFile = System.getProperty("start.events");
        List<String> grants = new ArrayList<>();
        // An empty property splits into one empty string, which is skipped. A name without a dot
        // gets the platform prefix, so "READ_CALENDAR" becomes "android.permission.READ_CALENDAR".
        for (String p : System.getProperty("start.grant", "").split(",")) {
            if (!p.isEmpty()) grants.add(p.contains(".") ? p : "android.permission." + p);
        }
        Application app = RuntimeEnvironment.getApplication();
        // The provider must be registered under the calendar authority before loadEvents writes
        // through the app's content resolver.
        Robolectric.setupContentProvider(CalendarProviderStub.class, "com.android.calendar");
        if (eventsFile != null) {
            try (Reader reader = new FileReader(eventsFile)) {
                CalendarProviderStub.loadEvents(app.getContentResolver(), reader);
            }
        }
        // Permissions are granted before any screen is built, so the screen's own permission
        // checks see them.
        shadowOf(app).grantPermissions(grants.toArray(new String[0]));
        View screen;
        switch (System.getProperty("start.entry")) {
            case "options":
                screen = show(Robolectric.buildActivity(Options.class).setup().get());
                break;
            case "widget-start":
                Intent intent = new Intent(app, WidgetStart.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 1);
                screen = show(Robolectric.buildActivity(WidgetStart.class, intent).setup().get());
                break;
            case "rate":
                screen = show(Robolectric.buildActivity(RateAppActivity.class).setup().get());
                break;
            // main lets only four entries through, so this branch is the "widget" entry.
            default:
                screen = widget(app);
        }
        save(screen);
    }

    /** The widget as the provider draws it, with the rows its list service returns in its list. */
    static View widget(Application app) {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // createWidget inflates the layout and calls the provider's onUpdate, and idle lets
        // anything that posts run before the view is read.
        int id = widgets.createWidget(CalendarWidgetProvider.class, R.layout.calendar_widget);
        idle();
        ViewGroup root = (ViewGroup) widgets.getViewFor(id);
        RemoteViewsService service = Robolectric.setupService(CalendarWidgetService.class);
        // The intent carries the widget's id, matching the adapter intent the provider sets up.
        RemoteViewsService.RemoteViewsFactory factory = service.onGetViewFactory(
                new Intent(app, CalendarWidgetService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        // onCreate and onDataSetChanged run before getCount and getViewAt, which read the rows
        // that onDataSetChanged loads.
        factory.onCreate();
        factory.onDataSetChanged();
        idle();
        print(root);
        // The header and the rows are stacked in one dark vertical layout, so the PNG shows the
        // whole widget.
        LinearLayout whole = new LinearLayout(app);
        whole.setOrientation(LinearLayout.VERTICAL);
        whole.setBackgroundColor(0xFF303030);
        whole.addView(root);
        for (int i = 0; i < factory.getCount(); i++) {
            // apply inflates the row's RemoteViews with the stacked layout as parent.
            View row = factory.getViewAt(i).apply(app, whole);
            whole.addView(row);
            print(row);
        }
        factory.onDestroy();
        return whole;
    }

    static View show(Activity activity) {
        idle();
        View decor = activity.getWindow().getDecorView();
        print(decor);
        // A dialog the activity showed is printed after the activity's own views.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            print(dialog.getWindow().getDecorView());
        }
        if (activity.isFinishing()) {
            System.out.println("[finished with result " + shadowOf(activity).getResultCode() + "]");
        }
        return decor;
    }

    static void idle() {
        // Five passes let work that was itself posted by posted work also run.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void print(View view) {
        // A hidden view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Newlines become spaces so that each text stays on one output line.
            System.out.println(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }

    static void save(View view) throws Exception {
        int width = 1080;
        // The width is fixed at 1080 and the height is left unspecified, so the view measures to
        // the full height of its content.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Bitmap.createBitmap rejects a zero width or height, so each size is kept at 1 or more.
        int height = Math.max(1, view.getMeasuredHeight());
        // A view that already has a size from its window keeps its own layout; only a view that
        // has not been laid out gets 1080 by its measured height.
        if (view.getHeight() == 0) {
            view.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        String png = System.getProperty("start.png", "target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // Quality 100 has no effect here, since PNG is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.err.println("screenshot: " + png);
    }
}

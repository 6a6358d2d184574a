package math.reflex.genius;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/**
 * The start: does a launcher's part under Robolectric. Each MAIN/LAUNCHER entry that the
 * PackageManager resolves from the manifest is started with its resolved intent, and the texts
 * that its screen shows are printed. Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	static List<ResolveInfo> launcherEntries() {
		Context context = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		return context.getPackageManager().queryIntentActivities(main, 0);
	}

	/** Starts the activity of a launcher entry as the launcher does, up to resumed. */
	static ActivityController<? extends Activity> open(ResolveInfo entry) throws ClassNotFoundException {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(entry.activityInfo.packageName, entry.activityInfo.name)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Class<? extends Activity> screen = Class.forName(entry.activityInfo.name).asSubclass(Activity.class);
		return Robolectric.buildActivity(screen, intent).setup();
	}

	/** Opens the launcher entry of the given screen. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> ActivityController<T> open(Class<T> screen) throws ClassNotFoundException {
		for (ResolveInfo entry : launcherEntries()) {
			if (entry.activityInfo.name.equals(screen.getName())) {
				return (ActivityController<T>) open(entry);
			}
		}
		throw new AssertionError("no launcher entry for " + screen.getName());
	}

	static void printShown(View view, StringBuilder out) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
			out.append("  ").append(((TextView) view).getText().toString().replace("\n", "\\n")).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printShown(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	@Test
	public void start() throws Exception {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		for (ResolveInfo entry : launcherEntries()) {
			Activity screen = open(entry).get();
			StringBuilder out = new StringBuilder(entry.loadLabel(pm) + " (" + entry.activityInfo.name + ")\n");
			printShown(screen.findViewById(android.R.id.content), out);
			System.out.print(out);
		}
	}
}

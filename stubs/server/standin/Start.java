/*
 * Stand-in for the device that hosts the app: the start command; details in the class comment below.
 */
package standin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the device that hosts the app (the start command): the stand-in server up and
 * explogs.server pointed at it, the MAIN/LAUNCHER activity resolved from the manifest and started
 * under Robolectric, then every activity it starts in turn. Prints each screen (activity, visible
 * texts, open dialog) and writes a PNG of the last one to target/start.png. It presets nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void run() throws Exception {
		System.out.println("stand-in server: " + StandInServer.start());
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
		intent.setClassName(launchers.get(0).activityInfo.packageName, launchers.get(0).activityInfo.name);
		java.util.ArrayList<ActivityController<? extends Activity>> stack = new java.util.ArrayList<>();
		for (int i = 0; intent != null && i < 10; i++) {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			if (!stack.isEmpty())
				stack.get(stack.size() - 1).pause().stop();
			stack.add(Robolectric.buildActivity(type, intent).setup());
			print(stack.get(stack.size() - 1).get());
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		// The user leaves the last screen with Back while a screen below it is still open.
		Activity last = stack.get(stack.size() - 1).get();
		for (int i = stack.size() - 2; i >= 0 && !last.isFinishing(); i--) {
			if (stack.get(i).get().isFinishing())
				continue;
			System.out.println("== Back pressed on " + last.getClass().getName());
			last.onBackPressed();
			last = stack.get(i).restart().resume().get();
			print(last);
			break;
		}
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		draw(last.getWindow().getDecorView(), canvas, View.MeasureSpec.EXACTLY);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing())
			draw(dialog.getWindow().getDecorView(), canvas, View.MeasureSpec.AT_MOST);
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/start.png");
	}

	private static void print(Activity activity) {
		shadowOf(android.os.Looper.getMainLooper()).idle();
		System.out.println("== screen: " + activity.getClass().getName() + (activity.isFinishing() ? " (finished)" : ""));
		System.out.println("   texts: " + texts(activity.getWindow().getDecorView(), new StringBuilder()));
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing())
			System.out.println("   dialog: " + texts(dialog.getWindow().getDecorView(), new StringBuilder()));
	}

	private static void draw(View view, Canvas canvas, int mode) {
		view.measure(View.MeasureSpec.makeMeasureSpec(canvas.getWidth(), mode),
				View.MeasureSpec.makeMeasureSpec(canvas.getHeight(), mode));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		int save = canvas.save();
		canvas.translate((canvas.getWidth() - view.getMeasuredWidth()) / 2f, (canvas.getHeight() - view.getMeasuredHeight()) / 2f);
		view.draw(canvas);
		canvas.restoreToCount(save);
	}

	private static StringBuilder texts(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE)
			return out;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.append('[').append(((TextView) view).getText()).append("] ");
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i), out);
		return out;
	}
}

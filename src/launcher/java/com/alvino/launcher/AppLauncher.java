/*
 * Runs the app inside Robolectric as an interactive console program. run() prepares the simulated
 * device: it grants permissions, mounts storage, stores service URLs through Cfg and registers a
 * camera handler. It then launches the package's launch activity and reads one command per stdin
 * line until quit, end of input or an empty activity stack. The stack of activity controllers is
 * the shared state. launch() pushes onto it in Android's lifecycle order, and follow(), run by
 * settle() on each looper step, launches activities the app started, pops finished ones and routes
 * results through startedFor. screen() and dump() render the visible views, which find() searches
 * and tap(), touch() and back() act on.
 */
package com.alvino.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.alvino.utils.Cfg;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.*;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the app under Robolectric from its launcher activity (the manifest's Application, then the
 * MAIN/LAUNCHER activity) and lets a person use it with typed commands on stdin. It is the program's
 * start, not a test: the Maven profile "launch" compiles it and runs main() (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    /**
     * Printed once at start and again for any unknown command or one given too few words, since
     * those fall through to the last else.
     */
    private static final String HELP = "Commands: show | tap <id or text> | type <id or field label> <text> | enter <id> | pick <list id> <position>"
            + " | back | wait [seconds] | locate <latitude> <longitude> | camera <image file> | quit";

    /**
     * The head is the current activity: push and peek work on the head, and iteration runs from
     * top to bottom, which follow() relies on when it looks for the activity below a finished one.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /**
     * Holds activities started for a result (requestCode >= 0), keyed to their request so a
     * finished activity's result can reach its caller; the entry is dropped when the activity is
     * destroyed.
     */
    private final Map<Activity, IntentForResult> startedFor = new HashMap<>();
    /**
     * Decor views of every launched activity, so popups() can tell activity windows apart from
     * dialogs and other popup windows.
     */
    private final Set<View> activityWindows = new HashSet<>();
    /**
     * Number of toasts already printed; settle() prints only toasts beyond it, and screen
     * snapshots append it so a repeated toast text still counts as a change.
     */
    private int toasts;
    /** 等待相机应答的拍照请求及发出它的界面 */
    private IntentForResult capture;
    /**
     * The activity on top when the capture request was taken; it receives the RESULT_OK, and both
     * fields stay set until a camera command answers.
     */
    private Activity captureFor;

    /**
     * Running the class through JUnit lets RobolectricTestRunner build the Android environment
     * around run(); failure traces are printed and turn into exit code 1.
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(AppLauncher.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        // 装机时授予清单里的全部权限（如同用户在系统对话框中都点了允许）
        shadowOf(app).grantPermissions(pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // 装有 SD 卡（选文件、拍照要求外部存储已挂载）
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 外部服务（天气、名片识别）的地址设置指向本机的办公服务替身（地址：属性 office.address）
        String office = "http://" + System.getProperty("office.address", "127.0.0.1:8080");
        Cfg.saveStr(app, "weather_url", office + "/data/2.5/weather");
        Cfg.saveStr(app, "camcard_url", office + "/hanvon/bcard/query");
        // 设备的相机：启动器代为应答拍照（命令 camera）
        ResolveInfo camera = new ResolveInfo();
        // This entry makes package-manager lookups for ACTION_IMAGE_CAPTURE find a handler; the
        // named package and class are never launched, because follow() catches capture requests by
        // action before it checks components.
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "Camera";
        shadowOf(pm).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        Intent main = pm.getLaunchIntentForPackage(app.getPackageName());
        // The class named by the launch intent's component is built directly; the null request
        // means no result is routed back from it.
        launch(main, Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class), null);
        // With untilChange true, this waits up to 10 s for the first screen change, then returns
        // after 0.6 s of quiet, so the first prompt follows a settled screen.
        settle(10000, true);
        System.out.println(HELP);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        // The stack is checked before prompting, so no prompt appears once the app has closed;
        // readLine returning null at end of input also ends the loop.
        while (!stack.isEmpty() && (line = prompt(in)) != null) {
            // The split keeps at most three words, so the last keeps its spaces: "type note buy
            // milk" gives w[1] = "note" and w[2] = "buy milk", while rest = "note buy milk" is the
            // whole argument text that tap and camera use.
            String[] w = line.trim().split("\\s+", 3);
            String rest = line.trim().substring(w[0].length()).trim();
            try {
                // An empty line goes straight to the next prompt and skips the settle below.
                if (w[0].isEmpty())
                    continue;
                else if (w[0].equals("show"))
                    System.out.print(screen());
                else if (w[0].equals("quit"))
                    return;
                else if (w[0].equals("wait"))
                    settle(1000L * (w.length > 1 ? Integer.parseInt(w[1]) : 10), true);
                else if (w[0].equals("tap") && w.length > 1) {
                    View v = find(rest, 0);
                    // The lookup widens in order: id name, then exact text, then case-insensitive
                    // substring, each over all windows from the top down.
                    if (v == null && (v = find(rest, 1)) == null && (v = find(rest, 2)) == null)
                        System.out.println("No view with id or text: " + rest);
                    else {
                        // 没有 id、点开别的界面的表单字段（如定位）：点它的标签时点同一行里的输入框
                        View field = !v.isClickable() && v.getParent() instanceof ViewGroup ? find((View) v.getParent(), "", 3) : null;
                        tap(field != null && field.hasOnClickListeners() ? field : v);
                    }
                } else if (w[0].equals("type") && w.length > 1) {
                    // The word is tried as an id name first and is taken as label text only when
                    // no id matches.
                    View f = find(w[1], 0);
                    View label = f == null ? find(w[1], 1) : null;
                    // 没有 id 的表单字段：按字段标签找同一行里的输入框
                    if (label != null && label.getParent() instanceof ViewGroup)
                        f = find((View) label.getParent(), "", 3);
                    // 组合的输入控件（如浮动标签输入框）：按它的 id 找其中的输入框
                    else if (f != null && !(f instanceof TextView))
                        f = find(f, "", 3);
                    // With no third word the field is cleared to an empty string; a lookup that
                    // ends in null or a non-TextView prints the error instead.
                    if (f instanceof TextView) {
                        if (touches(f, f)) // 自己处理触摸的输入框：先点一下
                            touch(f, f);
                        ((TextView) f).setText(w.length > 2 ? w[2] : "");
                    } else
                        System.out.println("No text field with id " + w[1]);
                } else if (w[0].equals("enter") && w.length > 1) {
                    // 键盘的回车键（如搜索框）
                    View f = find(w[1], 0);
                    if (f == null)
                        System.out.println("No view with id " + w[1]);
                    else {
                        // The key pair goes straight to the found view rather than through the
                        // activity, so only that view and its subtree see it.
                        f.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                        f.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
                    }
                } else if (w[0].equals("pick") && w.length > 2) {
                    View list = find(w[1], 0);
                    // The position is parsed before the view type is checked, so a non-numeric
                    // position fails with a trace even when the id is unknown.
                    int p = Integer.parseInt(w[2]);
                    if (list instanceof AbsSpinner)
                        ((AbsSpinner) list).setSelection(p);
                    else if (list instanceof AdapterView) {
                        AdapterView<?> av = (AdapterView<?>) list;
                        // The row is found by child index p minus the first visible position: p =
                        // 12 with rows 10 onward on screen gives child 2.
                        av.performItemClick(av.getChildAt(p - av.getFirstVisiblePosition()), p, av.getItemIdAtPosition(p));
                    } else if (list != null) // ViewPager：翻到第 p 页
                        list.getClass().getMethod("setCurrentItem", int.class).invoke(list, p);
                    else
                        System.out.println("No list with id " + w[1]);
                } else if (w[0].equals("locate") && w.length > 2) {
                    // 设备的位置：GPS 的最近定位（定位替身从 LocationManager 读取）
                    Location fix = new Location(LocationManager.GPS_PROVIDER);
                    fix.setLatitude(Double.parseDouble(w[1]));
                    fix.setLongitude(Double.parseDouble(w[2]));
                    fix.setTime(System.currentTimeMillis());
                    shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                            .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
                } else if (w[0].equals("camera") && w.length > 1) {
                    // 相机：把指名的图片写到拍照请求要的位置，交回 RESULT_OK
                    if (capture == null)
                        System.out.println("No picture is asked for");
                    else {
                        Uri out = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT); // 应用给的文件 Uri
                        Files.copy(Paths.get(rest), Paths.get(out.getPath()), StandardCopyOption.REPLACE_EXISTING);
                        // The result carries no data intent; clearing capture afterwards makes a
                        // second camera command report that no picture is asked for.
                        shadowOf(captureFor).receiveResult(capture.intent, Activity.RESULT_OK, null);
                        capture = null;
                    }
                } else if (w[0].equals("back"))
                    back();
                else
                    System.out.println(HELP);
                // Only these commands get a settle of up to 3 s with untilChange false, so they
                // return after 0.6 s of quiet even when nothing changed; a command that threw
                // skips it.
                if (w[0].matches("tap|type|pick|back|camera"))
                    settle(3000, false);
            } catch (Throwable e) {
                // Catching Throwable keeps the loop alive when the app crashes inside a command;
                // the printed trace drops frames from Robolectric, JUnit, the JDK and this
                // launcher.
                StringWriter trace = new StringWriter();
                e.printStackTrace(new PrintWriter(trace));
                for (String l : trace.toString().split("\n")) // 只列应用自己的栈帧
                    if (!l.matches("\\s+at (org\\.robolectric\\.|org\\.junit\\.|java\\.base/|jdk\\.internal\\.|com\\.alvino\\.launcher\\.).*"))
                        System.out.println(l);
            }
        }
        // Tells the app closing apart from quit or end of input.
        if (stack.isEmpty())
            System.out.println("The app has closed.");
    }

    private static String prompt(BufferedReader in) throws Exception {
        System.out.print("> ");
        // The flush makes the prompt visible before readLine blocks.
        System.out.flush();
        return in.readLine();
    }

    private Activity top() {
        // Requires a non-empty stack, since peek() returns null on an empty deque.
        return stack.peek().get();
    }

    /** 启动一个界面：当前界面 onPause，新界面 create..resume 并获得焦点，当前界面 onStop */
    private void launch(Intent intent, Class<? extends Activity> cls, IntentForResult request) {
        ActivityController<? extends Activity> prev = stack.peek();
        if (prev != null)
            prev.pause().windowFocusChanged(false);
        // setup() takes the new activity through create, start, postCreate, resume and visible
        // before it is given focus.
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true);
        stack.push(c);
        // Plain startActivity calls are recorded with requestCode -1, so only real result requests
        // get an entry.
        if (request != null && request.requestCode >= 0)
            startedFor.put(c.get(), request);
        // Recording the decor view keeps this activity's own window out of popups().
        activityWindows.add(c.get().getWindow().getDecorView());
        if (prev != null)
            prev.stop();
        System.out.println("Started " + cls.getName());
    }

    /** 跟随当前界面启动的界面；结束的界面出栈，回到上一个界面并交回结果 */
    private void follow() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // top() is read again on each pass, so activities started by a newly launched one during
        // its setup are followed in the same call.
        for (IntentForResult r; !stack.isEmpty() && (r = shadowOf(top()).getNextStartedActivityForResult()) != null; ) {
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); // 同一次启动，两个队列同步取出
            ComponentName cn = r.intent.getComponent();
            // A capture request made for a result is parked for the camera command instead of
            // launched; without a request code it falls through to the component check.
            if (MediaStore.ACTION_IMAGE_CAPTURE.equals(r.intent.getAction()) && r.requestCode >= 0) {
                capture = r;
                captureFor = top();
                System.out.println("(The camera is open: camera <image file>)");
                continue;
            }
            // Implicit intents and components of other packages are only reported.
            if (cn == null || !cn.getPackageName().equals(pkg)) {
                System.out.println("(Intent outside the app, not followed: " + r.intent + ")");
                continue;
            }
            int clear = Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK; // 只有两者同时设置才清空任务栈
            // Marking every stacked activity as finishing lets the sweep below pop and destroy
            // them after the new activity is pushed.
            if ((r.intent.getFlags() & clear) == clear)
                stack.forEach(c -> c.get().finish());
            launch(r.intent, Class.forName(cn.getClassName()).asSubclass(Activity.class), r);
        }
        // A snapshot is needed because finished controllers are removed from the stack inside the
        // loop; it keeps the top-to-bottom order.
        List<ActivityController<? extends Activity>> order = new ArrayList<>(stack);
        for (ActivityController<? extends Activity> c : order) {
            Activity a = c.get();
            if (!a.isFinishing())
                continue;
            boolean wasTop = c == stack.peek();
            stack.remove(c);
            IntentForResult req = startedFor.get(a);
            // below is the snapshot index of the activity underneath: with order [C, B, A] and B
            // finishing while covered by C, below = 2 and A receives B's result.
            int below = order.indexOf(c) + 1;
            // 结束时已被新界面盖住：结果交给它下面的界面（它的调用方）
            if (!wasTop && req != null && below < order.size())
                shadowOf(order.get(below).get()).receiveResult(req.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
            // The finished top is paused and the one below restarted; the result is delivered
            // before resume, so onActivityResult runs ahead of onResume, and only then is the
            // finished one stopped and destroyed.
            if (wasTop) {
                c.pause();
                if (!stack.isEmpty()) {
                    stack.peek().restart();
                    IntentForResult r = startedFor.get(a);
                    if (r != null)
                        shadowOf(top()).receiveResult(r.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                    stack.peek().resume().topActivityResumed(true).windowFocusChanged(true);
                    System.out.println("Back in " + top().getClass().getName());
                }
                c.stop();
            }
            c.destroy();
            startedFor.remove(a);
        }
        // Drains the application's started-service queue; only the app's own services are created
        // and given onStartCommand with flags 0 and start id 1, and others are dropped.
        for (Intent s; (s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            ComponentName sc = s.getComponent();
            if (sc != null && sc.getPackageName().equals(pkg)) // 应用自己的服务：如系统一样创建并启动
                Robolectric.buildService(Class.forName(sc.getClassName()).asSubclass(Service.class), s).create().startCommand(0, 1);
        }
    }

    /**
     * 运行主线程 looper（每步 idleFor 20ms 再 sleep 20ms，模拟时钟随真实时间前进，动画和延时消息才会走），
     * 画面变化后安静 0.6 秒即返回；untilChange 时画面没变就等满 ms
     */
    private void settle(long ms, boolean untilChange) throws Exception {
        long end = System.currentTimeMillis() + ms, quietSince = System.currentTimeMillis();
        boolean changed = false;
        // The snapshot is the screen text plus the toast count, so a new toast alone counts as a
        // change.
        String last = stack.isEmpty() ? "" : screen() + toasts;
        while (!stack.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
            // Following on each step makes new activities and returned results appear while the
            // looper is still being driven.
            follow();
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
            }
            String now = stack.isEmpty() ? "" : screen() + toasts;
            if (!now.equals(last)) {
                last = now;
                changed = true;
                quietSince = System.currentTimeMillis();
            } else if ((changed || !untilChange) && System.currentTimeMillis() - quietSince > 600)
                return;
        }
    }

    /** 当前界面上显示着的对话框、弹出窗口（先显示的在前） */
    private List<View> popups() {
        List<View> list = new ArrayList<>();
        // Root views are listed in the order they were added, which gives the earliest-first order
        // that find() and back() use to pick the topmost.
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            Context c = root.getContext();
            // Unwraps ContextWrapper layers until an Activity or a non-wrapper context is reached.
            while (c instanceof ContextWrapper && !(c instanceof Activity))
                c = ((ContextWrapper) c).getBaseContext();
            // Keeps shown roots that are not activity windows and belong either to no activity or
            // to the current top, so popups of covered activities stay out.
            if (!activityWindows.contains(root) && root.isShown() && (!(c instanceof Activity) || c == top()))
                list.add(root);
        }
        return list;
    }

    private String screen() {
        // The same text serves both the show command and settle()'s change detection.
        StringBuilder sb = new StringBuilder("Activity: " + top().getClass().getName() + "\n");
        dump(top().findViewById(android.R.id.content), "  ", -1, sb);
        for (View root : popups()) {
            String label = "Window " + root.getClass().getSimpleName();
            // A root gets the Dialog label when it is the decor of a shown dialog; other roots
            // keep the Window label with their class name.
            for (Dialog d : ShadowDialog.getShownDialogs())
                if (d.getWindow() != null && d.getWindow().peekDecorView() == root)
                    label = "Dialog " + d.getClass().getName();
            sb.append(label).append(":\n");
            dump(root, "  ", -1, sb);
        }
        if (ShadowToast.shownToastCount() > 0)
            sb.append("Last toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        return sb.toString();
    }

    /** 可见视图树：#列表位置、id 名、类型、文字；既无本应用 id 又不可点、也不是列表行的容器不单独成行 */
    private void dump(View v, String indent, int position, StringBuilder sb) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (v == null || v.getVisibility() != View.VISIBLE)
            return;
        boolean group = v instanceof ViewGroup;
        // A group that prints no line passes the same indent to its children, so they appear at
        // the group's level; a top byte of 0x7f marks ids of the app's own resources.
        if (!group || position >= 0 || v.isClickable() || v instanceof AdapterView || (v.getId() >>> 24) == 0x7f) {
            sb.append(indent).append(position >= 0 ? "#" + position + " " : "");
            sb.append(idName(v).isEmpty() ? "" : idName(v) + " ").append(v.getClass().getSimpleName());
            if (v instanceof TextView) {
                TextView t = (TextView) v;
                // Line breaks are escaped so each view stays on one output line.
                if (t.getText().length() > 0)
                    sb.append(" \"").append(t.getText().toString().replace("\n", "\\n")).append('"');
                else if (t.getHint() != null)
                    sb.append(" hint \"").append(t.getHint()).append('"');
            }
            if (v instanceof CompoundButton)
                sb.append(((CompoundButton) v).isChecked() ? " [x]" : " [ ]");
            sb.append(v.isEnabled() ? "\n" : " (disabled)\n");
            indent += "  ";
        }
        for (int i = 0; group && i < ((ViewGroup) v).getChildCount(); i++)
            dump(((ViewGroup) v).getChildAt(i), indent, v instanceof AdapterView ? ((AdapterView<?>) v).getFirstVisiblePosition() + i : -1, sb);
    }

    /** 资源 id 的名字；generateViewId 生成的 id（无包号）没有名字 */
    private static String idName(View v) {
        try {
            return v.getId() == View.NO_ID || (v.getId() >>> 24) == 0 ? "" : v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            // When the name lookup throws, the id is shown in hex after a # so the row still
            // prints.
            return "#" + Integer.toHexString(v.getId());
        }
    }

    /** 从最上层窗口起找可见视图；how 0 = id 名，1 = 文字相同，2 = 文字包含（不分大小写） */
    private View find(String key, int how) {
        List<View> windows = popups();
        // The activity decor goes first and popups follow in shown order; the loop runs backward,
        // so the topmost window wins when several match.
        windows.add(0, top().getWindow().getDecorView());
        for (int i = windows.size() - 1; i >= 0; i--) {
            View v = find(windows.get(i), key, how);
            if (v != null)
                return v;
        }
        return null;
    }

    private View find(View v, String key, int how) {
        // Visibility is checked before matching, so views inside an invisible or gone parent are
        // never found.
        if (v.getVisibility() != View.VISIBLE)
            return null;
        String text = v instanceof TextView ? ((TextView) v).getText().toString().trim() : null;
        // how 3 ignores the key and returns the first EditText in depth-first order; how 0
        // compares id names, while 1 and 2 compare trimmed text, so a view that is not a TextView
        // matches only by id.
        if (how == 3 ? v instanceof EditText
                : how == 0 ? idName(v).equals(key) : text != null && (how == 1 ? text.equals(key) : text.toLowerCase().contains(key.toLowerCase())))
            return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            // Children are searched in order and the first match returns, so an earlier child's
            // subtree wins over later siblings.
            View found = find(((ViewGroup) v).getChildAt(i), key, how);
            if (found != null)
                return found;
        }
        return null;
    }

    /**
     * 点击交给最近的可点击视图；列表里不可点的行交给列表的 performItemClick。
     * 其间有视图自己处理触摸时（触摸监听，或应用自己的 onTouchEvent），改为在视图上按下、抬起
     */
    private void tap(View v) {
        for (View t = v; t != null; t = t.getParent() instanceof View ? (View) t.getParent() : null) {
            // Spinners are excluded, so a spinner row falls through to the clickable check.
            if (!t.isClickable() && t.getParent() instanceof AdapterView && !(t.getParent() instanceof AbsSpinner)) {
                AdapterView<?> av = (AdapterView<?>) t.getParent();
                int p = av.getPositionForView(t);
                // The touch check runs from the tapped view up to the list, so a touch handler
                // anywhere on that path gets a real touch instead of an item click.
                if (touches(v, av))
                    touch(v, av);
                else
                    av.performItemClick(t, p, av.getItemIdAtPosition(p));
                return;
            }
            if (t.isClickable()) {
                // A disabled clickable ancestor stops the walk and only prints a note; nothing is
                // clicked.
                if (t.isEnabled() && touches(v, t))
                    touch(v, t);
                else if (t.isEnabled())
                    t.performClick();
                else
                    System.out.println("(disabled)");
                return;
            }
        }
        // Reached only when no ancestor is clickable or a list row.
        v.performClick();
    }

    /** 从 v 到 to（含）之间是否有视图自己处理触摸：设了触摸监听，或应用自己的类重写了 onTouchEvent */
    private static boolean touches(View v, View to) {
        for (View t = v; t != null; t = t.getParent() instanceof View ? (View) t.getParent() : null) {
            // mListenerInfo is View's private listener holder, read by reflection; it is null
            // until some listener is set.
            Object info = ReflectionHelpers.getField(t, "mListenerInfo");
            if (info != null && ReflectionHelpers.getField(info, "mOnTouchListener") != null)
                return true;
            try {
                // getMethod finds the public onTouchEvent of the most derived class; when it is
                // declared outside the android and androidx packages, an app class overrides it.
                if (!t.getClass().getMethod("onTouchEvent", MotionEvent.class).getDeclaringClass().getName().matches("(android|androidx)\\..*"))
                    return true;
            } catch (NoSuchMethodException e) {
                // View declares onTouchEvent as public, so a missing method is treated as an
                // impossible state.
                throw new IllegalStateException(e);
            }
            if (t == to)
                break;
        }
        return false;
    }

    /** 在 v 的中心按下、抬起，由 to（v 或它的上层）分发 */
    private static void touch(View v, View to) {
        // The rect starts in v's coordinates and is offset into to's, so a 100x40 view at (10,
        // 200) inside to is touched at (60, 220).
        Rect r = new Rect(0, 0, v.getWidth(), v.getHeight());
        if (v != to)
            ((ViewGroup) to).offsetDescendantRectToMyCoords(v, r);
        long now = android.os.SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            to.dispatchTouchEvent(MotionEvent.obtain(now, now, action, r.centerX(), r.centerY(), 0));
    }

    /** 返回键先给最上层的对话框/弹出窗口，没有时交给当前界面（按下、抬起：onKeyDown 可以拦下，否则 onBackPressed） */
    private void back() {
        List<View> windows = popups();
        if (windows.isEmpty()) {
            // Down then up, so the activity sees both halves of the key press.
            top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            return;
        }
        // The last popup is the most recently shown window and is treated as the topmost.
        View w = windows.get(windows.size() - 1);
        w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}

package a.a.d;

import a.a.b.l;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import java.util.Locale;

/**
 * Stands in for the wrapper's javax.microedition.midlet.MIDlet, on an Activity: it sets up the
 * Display and the record stores' folder, calls startApp() on every resume, shows and hides the
 * current canvas with the Activity, and hands it the keys (BACK included, so BACK does not finish
 * the Activity; the game decides).
 */
public abstract class a_2 extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.setProperty("microedition.locale", Locale.getDefault().toLanguageTag());
        a.a.e.a_2.dir = getFilesDir();
        l.b(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        startApp();
        l.b(this).shown(true);
    }

    @Override
    protected void onPause() {
        l.b(this).shown(false);
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return l.b(this).key(event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return l.b(this).key(event) || super.onKeyUp(keyCode, event);
    }

    /** startApp(): called on every start and resume. */
    protected abstract void startApp();

    /** getAppProperty(key): MIDlet-Version is the app's version name; no other attribute is kept. */
    public String v(String key) {
        try {
            return "MIDlet-Version".equals(key) ? getPackageManager().getPackageInfo(getPackageName(), 0).versionName : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** notifyDestroyed(): the MIDlet has ended, and so does its process; the next launch starts afresh. */
    public void fp() {
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}

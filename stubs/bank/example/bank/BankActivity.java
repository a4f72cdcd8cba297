// Stand-in for the bank apps on the phone (other programs, not this app): SBP payment links of their schemes open here,
// and the "bank" tells the stand-in server (stubs/server/FinesServer.java) to pay the payment, or with -Dbank.answer=decline
// to decline it; then it goes back to the app. Compiled with the tests; install() registers it with Robolectric's package manager.
package example.bank;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPackageManager;

public class BankActivity extends Activity {

    /** The banks it plays: package, name, the scheme of its SBP links (as in seed.json "banks"). */
    static final String[][] BANKS = {
            {"example.bank.one", "Пример Банк", "bank100000000001"},
            {"example.bank.two", "Тест Банк", "bank100000000002"}};

    /** Installs the bank apps in the host's package manager, each with a VIEW filter for its scheme. */
    public static void install(Context context) {
        ShadowPackageManager pm = Shadows.shadowOf(context.getPackageManager());
        for (String[] bank : BANKS) {
            PackageInfo app = new PackageInfo();
            app.packageName = bank[0];
            app.applicationInfo = new ApplicationInfo();
            app.applicationInfo.packageName = bank[0];
            app.applicationInfo.nonLocalizedLabel = bank[1];
            ActivityInfo activity = new ActivityInfo();
            activity.packageName = bank[0];
            activity.name = BankActivity.class.getName();
            activity.nonLocalizedLabel = bank[1];
            activity.applicationInfo = app.applicationInfo;
            activity.exported = true;
            pm.installPackage(app);
            pm.addOrUpdateActivity(activity);
            IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataScheme(bank[2]);
            pm.addIntentFilterForActivity(new ComponentName(bank[0], activity.name), filter);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri link = getIntent().getData();
        String bank = getIntent().getComponent() == null ? "bank" : getIntent().getComponent().getPackageName();
        String answer = System.getProperty("bank.answer", "pay");
        TextView text = new TextView(this);
        text.setText(bank + ": " + link);
        setContentView(text);
        new Thread(() -> {
            String reply;
            try (InputStream in = new URL(link.buildUpon().scheme("https").appendPath(answer).build().toString()).openStream()) {
                reply = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            } catch (Exception e) {
                reply = e.toString();
            }
            System.out.println(bank + " " + answer + " " + link + ": " + reply);
            runOnUiThread(this::finish);
        }).start();
    }
}

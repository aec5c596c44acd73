/*
 * Shows a full-screen message taken from the cached config, with a button that opens a store
 * listing. The listing uses the config's playPackage when it is set and this app's own package
 * otherwise, trying a store app first and then the web listing.
 */
package free.mobilerecharge.com;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import free.mobilerecharge.com.controller.OfflineInfoManager;

public class Transferactivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ad_popup);
        TextView txtMessage = (TextView) findViewById(R.id.txt_msg);
        try {
            String msg = OfflineInfoManager.getInstance().getInfo().getConfig().getAlertMessage();
            // Turns literal backslash-n sequences in the stored text into real line breaks. If the
            // config or the message is missing, the catch shows a fixed fallback text instead.
            txtMessage.setText(msg.replace("\\n","\n"));
        } catch (Exception ex) {
            ex.printStackTrace();
            txtMessage.setText("This application is no longer supported. \n\nPlease install new application for Excited offers and recharge");
        }
        ((Button) findViewById(R.id.btn_rate_reviews)).setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_rate_reviews) {
            String mPackage = getPackageName();
            try {
                // Any failure while reading the config keeps this app's own package name.
                if(OfflineInfoManager.getInstance().getInfo().getConfig()!=null && !TextUtils.isEmpty(OfflineInfoManager.getInstance().getInfo().getConfig().getPlayPackage())){
                    mPackage = OfflineInfoManager.getInstance().getInfo().getConfig().getPlayPackage();
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mPackage)));
            } catch (ActivityNotFoundException anfe) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + mPackage)));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        }
    }

}

/*
 * Shows an all-black screen whose card opens this package's store listing so the user can rate it.
 * It tries the market: scheme first; if no activity can handle that, it opens the Play Store web
 * page for the same package id. Any pause of the activity, including the one caused by launching
 * the store, ends the whole process.
 */
package app.core;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.cynetor.agenda.free.R;

public class RateAppActivity extends AppCompatActivity {

    public CardView rateCard;

    public View.OnClickListener rateClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("market://details?id=" + getPackageName()));
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                // Reached only when no installed activity handles the market: URI.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_dialog_default);

        getWindow().setStatusBarColor(Color.BLACK);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        getWindow().setNavigationBarColor(Color.BLACK);

        rateCard = findViewById(R.id.getit);
        rateCard.setOnClickListener(rateClickListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        // System.exit stops the whole process, not only this activity.
        System.exit(0);
    }
}

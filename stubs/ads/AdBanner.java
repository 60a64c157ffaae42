/*
 * Stand-in for the ad network's banner view. The app names no ad network and none is rebuilt:
 * this shows a plain labelled strip where the banner goes, so the screens that call initAdview run.
 */
package ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdBanner extends TextView {

    public AdBanner(Context context) {
        super(context);
        setText("广告");
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.DKGRAY);
        setPadding(0, 12, 0, 12);
    }
}

/*
 * Launcher screen built in code: one centred button opens a chooser for any image, and a picked
 * Uri is handed to MainActivity. StartActivity stays beneath it in the back stack.
 */
package com.pelnolin.instasquaremaker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

/**
 * The launcher screen: picks a photo and opens MainActivity on it.
 */
public class StartActivity extends Activity {
    /**
     * Request code matched in onActivityResult.
     */
    static final int PICK_PHOTO = 1;

    /**
     * Sends the user back to the start screen, closing the calling activity.
     */
    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, StartActivity.class));
        // Finishing the caller means Back from the start screen does not return to it.
        activity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button pick = new Button(this);
        pick.setText(R.string.pick_photo);
        pick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, getString(R.string.pick_photo)), PICK_PHOTO);
            }
        });
        FrameLayout layout = new FrameLayout(this);
        layout.addView(pick, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(layout);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without a Uri is ignored.
        if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            open(data.getData());
        }
    }

    void open(Uri photo) {
        Intent intent = new Intent(this, MainActivity.class);
        // The custom action and the extra key "bitmap" are what MainActivity receives; the extra
        // holds the Uri, not a bitmap.
        intent.setAction("com.pelnolin.action.OPEN");
        intent.putExtra("bitmap", photo);
        startActivity(intent);
    }
}

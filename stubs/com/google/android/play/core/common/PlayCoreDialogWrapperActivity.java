// Stand-in for the in-app review library: the activity that runs the store's review dialog. The
// store is not here, so it reports the flow as ended to its result receiver and finishes.
package com.google.android.play.core.common;

import android.app.Activity;
import android.os.Bundle;
import android.os.ResultReceiver;

public class PlayCoreDialogWrapperActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ResultReceiver receiver = getIntent().getParcelableExtra("result_receiver");
        if (receiver != null) {
            receiver.send(0, null);
        }
        finish();
    }
}

// Stand-in for the in-app review library: receives the end of the review flow and completes its
// task.
package com.google.android.play.core.review;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import c.f.b.d.a.i.n;

public class zzc extends ResultReceiver {
    public final n<?> a;

    public zzc(Handler handler, n<?> completion) {
        super(handler);
        this.a = completion;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        a.a.a((Object) null);
    }
}

// Stand-in for the in-app review library: the review info a successful request returns.
package com.google.android.play.core.review;

public abstract class ReviewInfo {
}

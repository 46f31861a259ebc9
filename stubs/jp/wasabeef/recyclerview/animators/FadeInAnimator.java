// Stand-in for recyclerview-animators' FadeInAnimator (not served for the support library),
// written for this project. DefaultItemAnimator already fades added rows in (and removed rows
// out), which is all the app needs, so nothing is added here.
package jp.wasabeef.recyclerview.animators;

import android.support.v7.widget.DefaultItemAnimator;

public class FadeInAnimator extends DefaultItemAnimator {
}

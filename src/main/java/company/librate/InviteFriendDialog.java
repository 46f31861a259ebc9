/*
 * Shows a title-less, wrap-sized dialog whose six clickable views each send the same invite text,
 * built from the app name, a string resource and the package name. onCreate wires every view to
 * onClick, which picks a channel by view id: an email chooser, an SMS compose screen, or shareText
 * aimed at one fixed package. Each path dismisses the dialog before launching. If no activity can
 * handle the request, the exception is caught and a toast is shown instead of crashing.
 */
package company.librate;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.solravex.controlpanel.notify.R;

public class InviteFriendDialog extends Dialog implements View.OnClickListener {

  /**
   * Placed into the subject and body by string concatenation, so a null here would appear in the
   * text as "null".
   */
  private String appName;

  public InviteFriendDialog(@NonNull Context context, String appName) {
    super(context);
    this.appName = appName;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must run before setContentView, because window features cannot be requested after content
    // has been set.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.dialog_invite_friend);
    // Fully transparent, so only the layout's own background shows around the dialog.
    getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    // Wrap content so the dialog takes the size of its layout rather than the default dialog
    // width.
    getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
        WindowManager.LayoutParams.WRAP_CONTENT);

    // All six views route to onClick below; a view missing from the layout would make findViewById
    // return null and throw here.
    findViewById(R.id.txt_email).setOnClickListener(this);
    findViewById(R.id.txt_sms).setOnClickListener(this);
    findViewById(R.id.txt_invite_fb).setOnClickListener(this);
    findViewById(R.id.image_fb).setOnClickListener(this);
    findViewById(R.id.image_twitter).setOnClickListener(this);
    findViewById(R.id.image_plus).setOnClickListener(this);
  }

  @Override public void onClick(View view) {
    int id = view.getId();
    // An id that matches none of the branches falls through, and nothing happens.
    if (id == R.id.txt_email) {
      dismiss();
      // A mailto URI with an empty address targets email handlers for SENDTO without filling in a
      // recipient.
      Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "", null));
      sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Link to download " + appName + ":");
      // The body is "Get " + appName + resource text + package name, with no separators added
      // here: for example, "Get Foo", then the resource text, then "com.example.app".
      sendIntent.putExtra(Intent.EXTRA_TEXT,
          "Get " + appName + getContext().getResources().getString(R.string.invite_content)
              + getContext().getPackageName());
      try {
        getContext().startActivity(Intent.createChooser(sendIntent, "Mail :"));
      } catch (android.content.ActivityNotFoundException ex) {
        Toast.makeText(getContext(), R.string.no_email, Toast.LENGTH_SHORT)
            .show();
      }
    } else if (id == R.id.txt_sms) {
      dismiss();
      Intent intent = new Intent(Intent.ACTION_SENDTO);
      // A smsto: URI with no number opens a compose screen with an empty recipient, and the body
      // is passed in the "sms_body" extra.
      intent.setData(Uri.parse("smsto:"));
      intent.putExtra("sms_body", "Get " + appName + getContext().getResources()
          .getString(R.string.invite_content) + getContext().getPackageName());
      intent.putExtra("CHECK_LOCK", false);
      try {
        getContext().startActivity(intent);
      } catch (android.content.ActivityNotFoundException ex) {
        Toast.makeText(getContext(), R.string.no_sms, Toast.LENGTH_SHORT)
            .show();
      }
    } else if (id == R.id.txt_invite_fb) {
      shareText("com.facebook.orca", "facebook messenger");
    } else if (id == R.id.image_fb) {
      shareText("com.facebook.katana", "facebook");
    } else if (id == R.id.image_twitter) {
      shareText("com.twitter.android", "twitter");
    } else if (id == R.id.image_plus) {
      shareText("com.google.android.apps.plus", "google plus");
    }
  }

  /**
   * Sends plain text restricted by setPackage so that only packageName can receive it. When that
   * package is not installed, the start fails and the toast shows the please_intall string
   * followed by app.
   */
  private void shareText(String packageName, String app) {
    dismiss();
    //share the invite text through the given app package
    Intent shareIntent = new Intent();
    shareIntent.setAction(Intent.ACTION_SEND);
    shareIntent.putExtra(Intent.EXTRA_TEXT,
        "Get " + appName + getContext().getResources().getString(R.string.invite_content)
            + getContext().getPackageName());
    shareIntent.setType("text/plain");
    shareIntent.setPackage(packageName);
    try {
      getContext().startActivity(shareIntent);
    } catch (android.content.ActivityNotFoundException ex) {
      Toast.makeText(getContext(),
          getContext().getString(R.string.please_intall) + " " + app,
          Toast.LENGTH_SHORT).show();
    }
  }
}

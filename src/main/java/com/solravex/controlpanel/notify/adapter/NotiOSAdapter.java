/*
 * Shows a list of notification entries as RecyclerView rows, each with a title, a text line, a
 * relative time and an optional avatar decoded from raw image bytes. Tapping a row that has a
 * pending intent calls the listener's onClose right away, then sends the intent 300 ms later and
 * asks the listener to remove that entry. The trash view notifies the RecyclerView and asks for
 * removal at once. The adapter keeps the caller's list by reference and never edits it itself, so
 * removal is left to the RemoveNoti listener. setRemoveNoti must be called before any tap, because
 * both click paths call the listener without a null check.
 */
package com.solravex.controlpanel.notify.adapter;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solravex.controlpanel.notify.R;
import com.solravex.controlpanel.notify.model.NotiModelOS;
import com.solravex.controlpanel.notify.view.MediumOSTextView;

import java.util.ArrayList;

public class NotiOSAdapter extends RecyclerView.Adapter<NotiOSAdapter.RecyclerViewHolder> {
    /**
     * Spans in milliseconds, used by getTimeAgoOS12N to pick a wording band and to divide the
     * elapsed time into whole units.
     */
    private static final long MINUTE_MILLIS = 60000L;
    private static final long HOUR_MILLIS = 3600000L;
    private static final long DAY_MILLIS = 86400000L;

    /**
     * The caller's own list, so getItemCount reflects whatever the listener has removed from it by
     * the time RecyclerView asks again.
     */
    private ArrayList<NotiModelOS> notiModelOS;
    private NotiOSAdapter.RemoveNoti removeNoti;

    public void setRemoveNoti(NotiOSAdapter.RemoveNoti removeNoti) {
        this.removeNoti = removeNoti;
    }

    private Context context;

    public NotiOSAdapter(ArrayList<NotiModelOS> data, Context context) {
        this.notiModelOS = data;
        this.context = context;
    }

    @Override
    public NotiOSAdapter.RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification_os, parent, false);
        return new NotiOSAdapter.RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final NotiOSAdapter.RecyclerViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        final NotiModelOS notiModelOS = this.notiModelOS.get(position);

        if (notiModelOS.getTitle() != null)
            holder.txtTitleNotiOS.setText(notiModelOS.getTitle());
        if (notiModelOS.getName() != null)
            holder.txtContentNotiOS.setText(notiModelOS.getName());
        // getTimeAgoOS12N returns null for a future or non-positive time, and that null is passed
        // to setText as it is.
        holder.txtTimeNotiOS.setText(getTimeAgoOS12N(notiModelOS.getTime()));

        // Decode errors are caught so one bad image does not stop the row from binding.
        // decodeByteArray gives null for bytes it cannot read, and then the row shows no image.
        holder.imgAvatarOS.setImageDrawable(null);
        try {
            if (notiModelOS.getImaBitmap() != null) {
                Bitmap avatar = BitmapFactory.decodeByteArray(notiModelOS.getImaBitmap(), 0, notiModelOS.getImaBitmap().length);
                if (avatar != null) {
                    holder.imgAvatarOS.setImageBitmap(avatar);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.layoutAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (notiModelOS.getPendingIntent() != null) {
                    // The position is read at tap time, not taken from the bound position, because
                    // rows removed since binding shift this row's index.
                    final int current = holder.getAdapterPosition();
                    // onClose runs before the delay, and the intent is sent only after 300 ms.
                    removeNoti.onClose();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // If the intent has been cancelled, send throws, onRemove is
                                // skipped and the entry stays in the list.
                                notiModelOS.getPendingIntent().send();
                                removeNoti.onRemove(current);
                            } catch (PendingIntent.CanceledException e) {
                                e.printStackTrace();
                            }
                        }
                    }, 300);
                }

            }
        });

        // Trash announces the removal to the RecyclerView and then has the listener drop the entry
        // at the row's current position, which moves up as rows above it are removed.
        holder.txtTrash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int current = holder.getAdapterPosition();
                notifyItemRemoved(current);
                removeNoti.onRemove(current);
            }
        });
    }

    @Override
    public int getItemCount() {
        return notiModelOS.size();
    }

    /**
     * Looks up each child view once per inflated row so rebinding only sets values.
     */
    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        ImageView imgAvatarOS;
        MediumOSTextView txtTitleNotiOS, txtContentNotiOS, txtTimeNotiOS;
        LinearLayout layoutAll;
        TextView txtTrash;

        public RecyclerViewHolder(View view) {
            super(view);
            imgAvatarOS = view.findViewById(R.id.imgAvatarOS);
            txtTitleNotiOS = view.findViewById(R.id.txtTitleNotiOS);
            txtContentNotiOS = view.findViewById(R.id.txtContentNotiOS);
            txtTimeNotiOS = view.findViewById(R.id.txtTimeNotiOS);
            layoutAll = view.findViewById(R.id.layout_all);
            txtTrash = view.findViewById(R.id.txtTrashOS);
        }
    }

    /**
     * Integer division truncates, so 49 minutes gives "49 minutes ago", 75 minutes falls in the 50
     * to 90 minute band as "an hour ago", 30 hours gives "yesterday" and 73 hours gives "3 days
     * ago".
     */
    public static String getTimeAgoOS12N(long time) {
        long now = System.currentTimeMillis();
        // Times in the future and times of zero or less have no wording, so callers get null.
        if (time > now || time <= 0) {
            return null;
        }

        final long diff = now - time;
        if (diff < MINUTE_MILLIS) {
            return "now";
        } else if (diff < 2 * MINUTE_MILLIS) {
            return "a minute ago";
        } else if (diff < 50 * MINUTE_MILLIS) {
            return diff / MINUTE_MILLIS + " minutes ago";
        } else if (diff < 90 * MINUTE_MILLIS) {
            return "an hour ago";
        } else if (diff < 24 * HOUR_MILLIS) {
            return diff / HOUR_MILLIS + " hours ago";
        } else if (diff < 48 * HOUR_MILLIS) {
            return "yesterday";
        } else {
            return diff / DAY_MILLIS + " days ago";
        }
    }

    /**
     * onClose is called when a row is tapped, before its pending intent is sent. onRemove receives
     * the adapter position of the entry to drop from the backing list.
     */
    public interface RemoveNoti {
        void onRemove(int position);

        void onClose();
    }
}

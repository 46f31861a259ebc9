/*
 * Two-page PagerAdapter: page 0 is a NoteOSLayout and page 1 is a NotiOSLayout. Both are built
 * with the same handler and height. Each page is tagged (11111 and 22222) so the update methods
 * can find it in the container remembered by instantiateItem. Until a page has been instantiated,
 * that container is null and the updates do nothing. Because getItemPosition returns
 * POSITION_NONE, notifyDataSetChanged makes the pager rebuild its pages.
 */
package com.solravex.controlpanel.notify.adapter;

import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.solravex.controlpanel.notify.model.NotiModelOS;
import com.solravex.controlpanel.notify.view.NoteOSLayout;
import com.solravex.controlpanel.notify.view.NotiOSLayout;

import java.util.ArrayList;

public class NotiMainOSAdapter extends PagerAdapter {
    private ViewGroup viewGroup;
    private ArrayList<NotiModelOS> notiModelOS;
    /**
     * Holds the page most recently created by instantiateItem.
     */
    private View view = null;
    private int height;
    private Handler handler;

    public NotiMainOSAdapter(ArrayList<NotiModelOS> list, Handler handler, int height) {
        this.notiModelOS = list;
        this.handler = handler;
        this.height = height;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes the pager destroy and recreate its pages on each
        // notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        viewGroup = container;
        // getCount is 2, so only positions 0 and 1 reach this method.
        if (position == 0) {
            view = new NoteOSLayout(container.getContext(), handler, height);
            view.setTag(11111);
        }
        if (position == 1) {
            view = new NotiOSLayout(container.getContext(), notiModelOS, handler, height);
            view.setTag(22222);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return 2;
    }

    /**
     * Passes the same time array to both pages. The tags are boxed Integers, and findViewWithTag
     * compares tags with equals, so the literals here match the tags set in instantiateItem.
     */
    public void updateTimeOS12N(String[] time) {
        if (viewGroup !=null){
            NoteOSLayout noteOSLayout=viewGroup.findViewWithTag(11111);
            noteOSLayout.setTime(time);
            NotiOSLayout notiOSLayout=viewGroup.findViewWithTag(22222);
            notiOSLayout.setTime(time);
        }
    }

    /**
     * Asks both pages to refresh their notification content.
     */
    public void updateNotiOS12N() {
        if (viewGroup !=null){
            NoteOSLayout noteOSLayout=viewGroup.findViewWithTag(11111);
            noteOSLayout.updateNotiOS12N();
            NotiOSLayout notiOSLayout=viewGroup.findViewWithTag(22222);
            notiOSLayout.updateNotiOS12N();
        }
    }

    /**
     * Only the note page is touched, by clearing its focus.
     */
    public void updateSearchOS12N() {
        if (viewGroup !=null){
            NoteOSLayout noteOSLayout=viewGroup.findViewWithTag(11111);
            noteOSLayout.clearFocus();

        }
    }
}

/*
 * Builds one page of the middle and large event cards from the event passed as the "eventInfo"
 * argument. It fills in the start time, name and venue. It then picks images by source: calendar
 * schedules get a fixed icon, while other events show a default picture that their thumbnail and
 * service icon URLs replace when set.
 */
package jp.selvedex.mbg.appradio.Bentobox.Event.widget;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.Event.util.EventUtilDate;
import jp.selvedex.mbg.appradio.Bentobox.Oss.UrlImageView.UrlImageView;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.Manager.EventActionObject;

/**
 * A page of the middle and large event cards: the "eventInfo" argument's time, name, venue and
 * images.
 */
public class EventMiddleLargePageItemFragment extends Fragment {

    /** The argument key of the event shown. */
    private static final String ARG_KEY_EVENT_INFO = "eventInfo";

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.event_middle_large_layout_page_item, container, false);
        // The argument must be present and be an EventActionObject; otherwise the event's getters
        // below fail.
        EventActionObject event = (EventActionObject) getArguments().get(ARG_KEY_EVENT_INFO);

        EventUtilDate.setTimeView(event.getStartDate(),
                (TextView) view.findViewById(R.id.event_middle_large_text_time),
                (TextView) view.findViewById(R.id.event_middle_large_text_ampm), true);
        ((TextView) view.findViewById(R.id.event_middle_large_text_name)).setText(event.getName());
        ((TextView) view.findViewById(R.id.event_middle_large_text_venue)).setText(event.getVenueName());

        UrlImageView thumbnail = (UrlImageView) view.findViewById(R.id.event_middle_large_image_thumbnail);
        UrlImageView serviceIcon = (UrlImageView) view.findViewById(R.id.event_middle_large_image_service_icon);
        // Calendar schedules get only the fixed icon; the service icon view is left untouched.
        if ("calendar".equals(event.getService())) {
            thumbnail.setImageResource(R.drawable.p6032_schedule_icon);
        } else {
            // The default is set first, so it stays shown when the thumbnail URL is empty.
            thumbnail.setImageResource(R.drawable.p1206_defaultevent);
            if (!TextUtils.isEmpty(event.getThumbnailUrl())) {
                thumbnail.setImageUrl(event.getThumbnailUrl());
            }
            if (!TextUtils.isEmpty(event.getServicerIconUrl())) {
                serviceIcon.setImageUrl(event.getServicerIconUrl());
            }
        }
        return view;
    }
}

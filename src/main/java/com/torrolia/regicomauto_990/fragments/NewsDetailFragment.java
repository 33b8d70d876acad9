/*
 * Shows one news item chosen by the content id in its arguments. It looks the item up in the
 * activity's "News" contents and fills in the text, an optional event block, an image and video
 * pager, and a bookmark star. Its buttons open a map, step to the previous or next news, or toggle
 * the bookmark, and all colors come from the activity's color map. Prev and next reuse
 * NewsListFragment.setOnClick to open the neighbouring detail fragment. The view also registers
 * itself on the activity as the displayed fragment and, when the back menu is on, as the detail
 * fragment.
 */
package com.torrolia.regicomauto_990.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrolia.regicomauto_990.ImagePagerAdapter;
import com.torrolia.regicomauto_990.MainActivity;
import com.torrolia.regicomauto_990.R;
import com.torrolia.regicomauto_990.contents.Bookmark;
import com.torrolia.regicomauto_990.contents.Content;
import com.torrolia.regicomauto_990.contents.News;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.HashMap;

public class NewsDetailFragment extends ActionFragment {
    /**
     * When true, creating the view switches on the activity's back menu and records this fragment
     * as the activity's detail fragment; false leaves both as they were.
     */
    private boolean showBackMenu = true;

    public NewsDetailFragment() {
        showBackMenu = true;
    }

    /**
     * Lets the caller suppress the back menu; the no-argument constructor always leaves it shown.
     */
    public NewsDetailFragment(boolean show) {
        this.showBackMenu = show;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.news_detail, container, false);
        TextView title = (TextView) rootView.findViewById(R.id.title);
        TextView description = (TextView) rootView.findViewById(R.id.description);
        TextView address = (TextView) rootView.findViewById(R.id.address);
        LinearLayout eventLayout = (LinearLayout) rootView.findViewById(R.id.eventLayout);
        TextView eventSeparatorLabel = (TextView) rootView.findViewById(R.id.eventSeparatorLabel);
        TextView eventTitleLabel = (TextView) rootView.findViewById(R.id.eventTitleLabel);
        TextView eventStartLabel = (TextView) rootView.findViewById(R.id.eventStartLabel);
        TextView eventEndLabel = (TextView) rootView.findViewById(R.id.eventEndLabel);
        TextView eventTitle = (TextView) rootView.findViewById(R.id.eventTitle);
        TextView eventStart = (TextView) rootView.findViewById(R.id.eventStart);
        TextView eventEnd = (TextView) rootView.findViewById(R.id.eventEnd);

        // The cast assumes the host is MainActivity, whose colors map, theme, contents and
        // bookmark controller are all used below.
        final MainActivity activity = (MainActivity) getActivity();

        final Button bookmarkButton = (Button) rootView.findViewById(R.id.bookmarkButton);
        final Button prevButton = (Button) rootView.findViewById(R.id.prevButton);
        final Button nextButton = (Button) rootView.findViewById(R.id.nextButton);
        final Button locButton = (Button) rootView.findViewById(R.id.locButton);

        // ************************ Theme color ***********************
        title.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
        description.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
        address.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));

        eventTitle.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
        eventStart.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
        eventEnd.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));

        eventTitleLabel.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
        eventStartLabel.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
        eventEndLabel.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
        // Without arguments the whole content block is skipped: the view keeps only its theme
        // colors and the buttons get no listeners.
        Bundle bundle = getArguments();
        if (bundle != null) {
            // KEY_ID is written by NewsListFragment.setOnClick; Bundle.getInt yields 0 when the
            // key is absent.
            int contentId = bundle.getInt("KEY_ID");
            HashMap<Integer, Content> news = activity.getContentsByType("News");
            // The map is keyed by content id, so this is a direct lookup, and the cast requires
            // the stored value to be a News.
            final News detail = (News) news.get(contentId);
            initAction(activity, rootView, detail);

            activity.trackPageView("News", detail.getContentId());

            title.setText(detail.getTitle());
            description.setText(detail.getDescription());
            address.setText(detail.getFullAddress());

            ImageView eventIcon = (ImageView) rootView.findViewById(R.id.eventIcon);

            // Items without an event hide the whole event block. Otherwise the calendar icon and
            // separator color follow the theme: black for "LIGHT", white for any other value.
            if (detail.getEvent()) {
                if (activity.theme.equals("LIGHT")) {
                    eventIcon.setImageResource(R.drawable.calendarblack);
                    eventSeparatorLabel.setTextColor(Color.BLACK);
                } else {
                    eventIcon.setImageResource(R.drawable.calendarwhite);
                    eventSeparatorLabel.setTextColor(Color.WHITE);
                }
                eventTitle.setText(detail.getEventTitle());
                eventStart.setText(detail.getEventStart());
                eventEnd.setText(detail.getEventEnd());
            } else {
                eventLayout.setVisibility(View.GONE);
            }

            LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.youtubeFragment);

            ImageView imageView = (ImageView) rootView.findViewById(R.id.image);
            rootView.setBackgroundColor(Color.parseColor(activity.colors.get("spirbg")));

            ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
            // Images form the pager's pages, and videos are appended only when the item has at
            // least one.
            ImagePagerAdapter adapter = new ImagePagerAdapter(detail.getImages(),
                    getFragmentManager(), activity);

            if (detail.getVideos().size() > 0) {
                adapter.addVideos(detail.getVideos());
            }

            viewPager.setAdapter(adapter);

            CirclePageIndicator titleIndicator = (CirclePageIndicator)rootView.findViewById(R.id.indicator);
            titleIndicator.setBackgroundColor(Color.parseColor(activity.colors.get("spirbg")));
            // The indicator is bound after setAdapter because binding needs the pager to already
            // have its adapter.
            titleIndicator.setViewPager(viewPager);

            // The controller is opened before the first query. Bookmark ids are stored as text,
            // hence the "" + id conversion here and in every later call.
            activity.bookmarkController.open();
            Boolean isBookmarked = activity.bookmarkController.isContentIdBookmarked("" + detail.getContentId());
            if (isBookmarked) {
                bookmarkButton.setBackgroundResource(R.drawable.staryellow);
            }

            bookmarkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The state is read again from the store on each click rather than from the
                    // button, so the star follows the stored bookmark; open is called before each
                    // write.
                    Boolean isBookmarked = activity.bookmarkController.isContentIdBookmarked("" + detail.getContentId());
                    if (isBookmarked) {
                        activity.bookmarkController.open();
                        activity.bookmarkController.remove("" + detail.getContentId());
                        bookmarkButton.setBackgroundResource(R.drawable.star);
                    } else {
                        // A new bookmark records the id as text together with the fixed type
                        // "News".
                        Bookmark b = new Bookmark();
                        b.setContentId("" + detail.getContentId());
                        b.setContentType("News");
                        activity.bookmarkController.open();
                        activity.bookmarkController.insert(b);
                        bookmarkButton.setBackgroundResource(R.drawable.staryellow);
                    }
                }
            });

            locButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();

                    activity.currentFragment = myFragment;

                    // The map fragment gets the item's coordinates, zoom and title as arguments
                    // and is added to main_container in the same transaction that removes
                    // myFragment.
                    CustomMapSectionFragment contentFragment = new CustomMapSectionFragment();
                    Bundle args = new Bundle();
                    args.putDouble("lat",detail.getMapLat());
                    args.putDouble("lng",detail.getMapLng());
                    args.putInt("zoom", detail.getMapZoom());
                    args.putString("title", detail.getTitle());
                    contentFragment.setArguments(args);

                    fragmentTransaction.add(R.id.main_container, contentFragment);
                    fragmentTransaction.remove(myFragment);
                    fragmentTransaction.show(contentFragment);
                    fragmentTransaction.commit();
                }
            });

            // Copies the News keys in the HashMap's iteration order, so prev and next step through
            // that order.
            final String[] currentNewsIds = new String[news.size()];
            int j = 0;
            for (Integer article: news.keySet()) {
                currentNewsIds[j] = article.toString();
                j++;
            }

            // indexes[0] is this item's position, or -1 when not found, and indexes[1] is the last
            // position. For keys iterated as 4, 7, 9 and this id 7, indexes is {1, 2}: prev opens
            // 4 and next opens 9. For id 9 it is {2, 2}, so next is hidden.
            final int indexes[] = {-1, currentNewsIds.length - 1};
            for (int i = 0; i < currentNewsIds.length; i++) {
                if (currentNewsIds[i].equals("" + detail.getContentId())) {
                    indexes[0] = i;
                    break;
                }
            }

            final NewsDetailFragment fragment = this;

            // Both buttons stay hidden when the id is not found. Otherwise the edge checks hide
            // prev at position 0 and next at the last position; with a single item both are
            // hidden, since 0 is both first and last.
            if(indexes[0] == -1) {
                prevButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.GONE);
            } else {
                prevButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.VISIBLE);
            }
            if (indexes[0] == 0) {
                prevButton.setVisibility(View.GONE);
            }
            if (indexes[0] == indexes[1]) {
                nextButton.setVisibility(View.GONE);
            }

            prevButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // These guards repeat the visibility rules, so a click at an edge does
                    // nothing.
                    if(indexes[0] <= 0) return;
                    if(indexes[0] > indexes[1]) return;

                    // The contents are fetched again, but the neighbour's id comes from the array
                    // captured when this view was built.
                    HashMap<Integer, Content> contents = activity.getContentsByType("News");

                    int id = Integer.parseInt(currentNewsIds[indexes[0]-1]);
                    News n = (News) contents.get(id);

                    FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();

                    // This fragment is removed in the same transaction that setOnClick fills and
                    // commits, which also adds the neighbour's detail fragment and hides the
                    // activity's currentFragment.
                    fragmentTransaction.remove(fragment);

                    NewsListFragment.setOnClick(n, activity, fragmentTransaction);
                }
            });

            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Mirror of prev: clicks are ignored when the id was not found or this is the
                    // last item.
                    if(indexes[0] < 0) return;
                    if(indexes[0] >= indexes[1]) return;

                    HashMap<Integer, Content> contents = activity.getContentsByType("News");

                    int id = Integer.parseInt(currentNewsIds[indexes[0]+1]);
                    News n = (News) contents.get(id);

                    FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();

                    fragmentTransaction.remove(fragment);

                    NewsListFragment.setOnClick(n, activity, fragmentTransaction);
                }
            });
        }

        // When the activity's current fragment is the bookmarks section, the back menu is
        // suppressed whatever the constructor flag said.
        if (activity.currentFragment.getClass().getSimpleName().equals("BookmarksSectionFragment")) {
            showBackMenu = false;
        }

        if (showBackMenu) {
            activity.showBackMenu = true;
            activity.invalidateOptionsMenu();
            activity.detailFragment = this;
        }
        // Registered as the displayed fragment in every case, even with the back menu off.
        activity.displayedFragment = this;

        LinearLayout bottomBar = (LinearLayout) rootView.findViewById(R.id.bottomBar);
        // The bottom bar uses a separate theme key from the page background.
        bottomBar.setBackgroundColor(Color.parseColor(activity.colors.get("spirlayer2")));

        return rootView;
    }
}

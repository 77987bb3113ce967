/*
 * Shows a three-column grid of category tiles and opens a detail screen chosen by the tapped
 * tile's category id. onCreateView inflates the layout and calls initViews, which loads the
 * category list and the title text. It then waits for the first layout pass to learn the grid's
 * height, and only then does setupAdapter build the adapter with a per-row item height so the rows
 * share that height. Every screen opener sends the same two extras, "tagId" and "tagTitle".
 */
package com.lanrezo.rich.activity;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.GridView;
import android.widget.TextView;

import com.lanrezo.baselibrary.settings.ButtonConfigLoader;
import com.lanrezo.ppread.R;
import com.lanrezo.ppread.activity.MainActivity;
import com.lanrezo.rich.adapter.SearchClassifyAdapter;
import com.lanrezo.rich.bean.SearchClassifyBean;
import com.lanrezo.rich.utils.ClassifyData;

import java.util.List;

public class ClassifyFragment extends Fragment {

    private TextView titleView;
    private GridView gridView;
    /**
     * Stays null until the one-shot layout listener runs, which is why onDestroy checks it before
     * use.
     */
    private SearchClassifyAdapter adapter;
    /**
     * Filled in initViews from ClassifyData; its size sets the row count used to work out item
     * heights.
     */
    private List<SearchClassifyBean> classifies;
    private MainActivity activity;


    /**
     * Runs only from the layout listener, once the item height is known. The click callback maps
     * ids to screens: football gets its own selection screen, joke, news and gold share the list
     * screen, exchange rate uses the table screen, and any other id falls through to the text
     * screen.
     */
    private void setupAdapter(int itemHeight) {
        adapter = new SearchClassifyAdapter(activity, itemHeight, classifies, new SearchClassifyAdapter.OnClassifyClickListener() {
            @Override
            public void onClassifyClick(int position, SearchClassifyBean searchClassifyBean) {
                int type = searchClassifyBean.getClassifyId();
                if (type == ClassifyData.FOOTBALL) {//足球 专门的页面
                    openSoccerSelect(searchClassifyBean);
                }else if (type == ClassifyData.JOKE || type == ClassifyData.NEWS || type == ClassifyData.GOLD) {
                    openSearchList(searchClassifyBean);
                }else if(type == ClassifyData.EXCHANGE_RATE){
                    openSearchTable(searchClassifyBean);
                }else {
                    openSearchText(searchClassifyBean);
                }
            }
        });
        gridView.setAdapter(adapter);

    }


    private void initViews(View view) {
        titleView = view.findViewById(R.id.classify_title);
        gridView = view.findViewById(R.id.search_classify);
        classifies = ClassifyData.getClassifyList();
        titleView.setText(ButtonConfigLoader.getGlobalData().getBtn_type().getDescription());

        gridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning true for ACTION_MOVE consumes drag events so the grid cannot scroll,
                // while down and up events still reach the grid and become item clicks.
                return (motionEvent.getAction() == MotionEvent.ACTION_MOVE);
            }
        });


        gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the height calculation and adapter creation happen once, not
                // again on every later layout pass.
                gridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int gridViewHeight = gridView.getHeight();

                // 三列布局，按行数平分高度
                int itemHeight = 0;
                if (classifies.size() != 0) {
                    // Row count is the ceiling of size / 3. With 7 categories, 7 / 3 = 2 plus 1
                    // for the remainder gives 3 rows, so a 900px grid gets 300px items. An empty
                    // list skips the division and leaves itemHeight at 0.
                    itemHeight = gridViewHeight / (classifies.size() / 3 + (classifies.size() % 3 != 0 ? 1 : 0));
                }


                setupAdapter(itemHeight);

            }
        });

    }

    private void openSearchText(SearchClassifyBean searchClassifyBean) {
        Intent intent = new Intent(activity, SearchTextActivity.class);
        intent.putExtra("tagId", searchClassifyBean.getClassifyId());
        intent.putExtra("tagTitle", searchClassifyBean.getText());
        startActivity(intent);
    }

    private void openSearchList(SearchClassifyBean searchClassifyBean) {
        Intent intent = new Intent(activity, SearchListActivity.class);
        intent.putExtra("tagId", searchClassifyBean.getClassifyId());
        intent.putExtra("tagTitle", searchClassifyBean.getText());
        startActivity(intent);
    }
    private void openSearchTable(SearchClassifyBean searchClassifyBean) {
        Intent intent = new Intent(activity, SearchTableActivity.class);
        intent.putExtra("tagId", searchClassifyBean.getClassifyId());
        intent.putExtra("tagTitle", searchClassifyBean.getText());
        startActivity(intent);
    }

    private void openSoccerSelect(SearchClassifyBean searchClassifyBean) {
        Intent intent = new Intent(activity, SoccerSelectActivity.class);
        intent.putExtra("tagId", searchClassifyBean.getClassifyId());
        intent.putExtra("tagTitle", searchClassifyBean.getText());
        startActivity(intent);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires the fragment to be hosted by MainActivity; any other host throws
        // ClassCastException here.
        activity = (MainActivity) getActivity();
        View view = View.inflate(activity, R.layout.fragment_classify, null);
        initViews(view);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
    }

    @Override
    public void onDestroy() {
        // The adapter can still be null if the fragment is destroyed before the first layout pass.
        if (adapter != null) adapter.setListener(null);
        super.onDestroy();
    }
}

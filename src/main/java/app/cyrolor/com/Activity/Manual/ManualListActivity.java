/*
 * Shows a two-level manual browser in one screen with two stacked RecyclerViews that share one row
 * layout. The main list is filled from the RvpManual singleton's manuals, and the sub list reads
 * the activity's subList, which starts empty. The isShowingSubList flag records which list is on
 * screen, and onBackPressed uses it to either restore the main list or leave the activity. Row
 * clicks are handed to listener objects built with this activity.
 */
package app.cyrolor.com.Activity.Manual;

import app.command.callbacks.ScreenClickListener;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cyrolor.com.R;
import app.baseui.BaseActivity;
import app.boot.callbacks.ClickDispatcher;
import app.cyrolor.com.UI.TitleView;
import app.cyrolor.com.data.RvpManual;

import java.util.ArrayList;

public final class ManualListActivity extends BaseActivity
{
    /**
     * True while the sub list is the visible one; onBackPressed reads it to choose between
     * swapping the lists back and closing the activity.
     */
    public boolean isShowingSubList;
    
    public TitleView titleView;
    
    public RecyclerView listRecycler;
    
    public RecyclerView subListRecycler;
    
    /**
     * Read by ManualAdapter on every count and bind, so it must be assigned before that adapter is
     * attached in onCreate.
     */
    public ArrayList<RvpManual.Manual> manualList;
    /**
     * Read by ManualSubListAdapter through the outer activity; it starts empty, so that adapter
     * reports zero rows until entries are added.
     */
    public ArrayList<RvpManual.ManualSubList> subList;
    
    @Override
    public final void onBackPressed()
    {
        // Going back from the sub list shows the main manual list again
        if (isShowingSubList)
        {
            titleView.setTitle(getString(R.string.txt_manual));
            getListRecycler().setVisibility(View.VISIBLE);
            getSubListRecycler().setVisibility(View.GONE);
            // Clearing the flag last means the next back press falls through to super and closes
            // the activity.
            isShowingSubList = false;
        }
        else
        {
            super.onBackPressed();
        }
    }
    
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual_list);
        titleView = findViewById(R.id.frameTitle);
        
        // Fetched before the adapter is set, so the first layout pass already has a non-null list
        // to count.
        manualList = RvpManual.Companion.instance().getManuals();
        // An empty list rather than null, so the sub list adapter's getItemCount returns 0 instead
        // of failing.
        subList = new ArrayList<>();
        listRecycler = findViewById(R.id.mRecyclerViewList);
        listRecycler.setItemAnimator(new DefaultItemAnimator());
        listRecycler.setLayoutManager(new LinearLayoutManager(this));
        listRecycler.setNestedScrollingEnabled(false);
        listRecycler.setAdapter(new ManualAdapter());
        
        subListRecycler = findViewById(R.id.mRecyclerViewSubList);
        subListRecycler.setItemAnimator(new DefaultItemAnimator());
        subListRecycler.setLayoutManager(new LinearLayoutManager(this));
        subListRecycler.setNestedScrollingEnabled(false);
        subListRecycler.setAdapter(new ManualSubListAdapter());
    }
    
    public final RecyclerView getListRecycler()
    {
        return this.listRecycler;
    }
    
    public final RecyclerView getSubListRecycler()
    {
        return this.subListRecycler;
    }
    
    /**
     * Binds subList rows into the same row layout that the main list uses.
     */
    public final class ManualSubListAdapter extends RecyclerView.Adapter
    {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rowitem_manual_list, parent, false);
            return new ManualSubListViewHolder(view);
        }
        
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
        {
            ManualSubListViewHolder viewHolder = (ManualSubListViewHolder) holder;
            RvpManual.ManualSubList item = ManualListActivity.this.subList.get(position);
            // This local shadows the subList field for the rest of the method, which is why the
            // line above names the field through the outer instance.
            RvpManual.ManualSubList subList = item;
            // Keeps the bound item on the row view, so a click handler given that view can recover
            // the item without a position lookup.
            viewHolder.itemView.setTag(subList);
            // A null title becomes an empty string, which also overwrites any text left from the
            // item a recycled holder showed before.
            viewHolder.titleText.setText(subList.getTitle() == null ? "" : subList.getTitle());
            viewHolder.subTitleText.setText(subList.getSubTitle() == null ? "" : subList.getSubTitle());
        }
        
        @Override
        public int getItemCount()
        {
            // No local shadows the field here, so this is the activity's subList.
            int size = subList.size();
            return size;
        }
        
        public final class ManualSubListViewHolder extends RecyclerView.ViewHolder
        {
            public static final int VIEW_TYPE = 0;
            
            public TextView titleText;
            
            public TextView subTitleText;
            
            public ManualSubListViewHolder(@NonNull View itemView)
            {
                super(itemView);
                View findViewById = itemView.findViewById(R.id.txtTitle);
                titleText = (TextView) findViewById;
                findViewById = itemView.findViewById(R.id.txtSubTitle);
                subTitleText = (TextView) findViewById;
                // The listener is attached once, when the holder is created, so recycled rows keep
                // it and rebinding never stacks more listeners.
                itemView.setOnClickListener(new ClickDispatcher(8, ManualListActivity.this));
            }
        }
    }
    
    public final class ManualAdapter extends RecyclerView.Adapter
    {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rowitem_manual_list, parent, false);
            return new ManualViewHolder(view);
        }
        
        @Override
        public int getItemCount()
        {
            // The main list's row count is the size of the manuals list fetched in onCreate.
            int size = manualList.size();
            return size;
        }
        
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
        {
            ManualViewHolder viewHolder = (ManualViewHolder) holder;
            // The position comes from RecyclerView and lies in 0 to getItemCount() minus 1, so
            // get() stays within the list.
            RvpManual.Manual item = manualList.get(position);
            RvpManual.Manual manual = item;
            viewHolder.itemView.setTag(manual);
            viewHolder.titleText.setText(manual.getTitle() == null ? "" : manual.getTitle());
            viewHolder.subTitleText.setText(manual.getSubTitle() == null ? "" : manual.getSubTitle());
        }
        
        public final class ManualViewHolder extends RecyclerView.ViewHolder
        {
            public static final int VIEW_TYPE = 0;
            
            public TextView titleText;
            
            public TextView subTitleText;
            
            public ManualViewHolder(@NonNull View itemView)
            {
                super(itemView);
                View findViewById = itemView.findViewById(R.id.txtTitle);
                titleText = (TextView) findViewById;
                findViewById = itemView.findViewById(R.id.txtSubTitle);
                subTitleText = (TextView) findViewById;
                // The main list rows use a different listener type than the sub list rows, each
                // built with its own number and this activity.
                itemView.setOnClickListener(new ScreenClickListener(10, ManualListActivity.this));
            }
        }
    }
}

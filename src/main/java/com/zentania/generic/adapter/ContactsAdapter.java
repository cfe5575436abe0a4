/*
 * Turns a list of ContactsBean rows into one of three row kinds, picked by each bean's type field.
 * Department rows show a name and member count, type 3 rows get an empty view, and every other row
 * shows a letter or title header above a nested list of people. getItemViewType hands the bean's
 * type to onCreate, which chooses the holder, and onBind then fills it by holder class. A tap or
 * long press on a nested person sends that person's click and clickData to moduleContext as a JSON
 * object.
 */
package com.zentania.generic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentania.calendar.base.BaseRecyclerAdapter;
import com.zentania.conversation.bean.ConversationBean;
import com.zentania.generic.R;
import com.zentania.generic.bean.ContactsBean;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;

public class ContactsAdapter extends BaseRecyclerAdapter<ContactsBean> {
    /**
     * May be null, in which case taps on nested people are ignored rather than reported.
     */
    private UZModuleContext moduleContext;
    public ContactsAdapter(Context context,UZModuleContext moduleContext) {
        super(context);
        this.moduleContext=moduleContext;
    }


    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        // viewType is the bean's type as returned by getItemViewType. 112 gets the department
        // layout, 3 gets a bare View that onBind leaves untouched, and any other value gets
        // custom_item, including the bean's default of 1.
        if (viewType == 112) {
            return new DeptViewHolder(LayoutInflater.from(context).inflate(R.layout.item_dept, parent, false));
        }else if(viewType==3){
            return new NullViewHolder(new View(context));
        }
        return new ContactsiewHolder(LayoutInflater.from(context).inflate(R.layout.custom_item, parent, false));
    }


    @Override
    public int getItemViewType(int position) {
        // Returns the stored type unchanged, so a bean whose type matches none of onCreate's
        // special values falls through to the contacts layout.
        return  getListData().get(position).type;
    }

    @SuppressWarnings("all")
    @Override public void onBind(RecyclerView.ViewHolder holder, final int position, final ContactsBean bean) {
        if(holder==null) {return;}
        if(holder instanceof ContactsiewHolder){
            ContactsiewHolder holder2=(ContactsiewHolder)holder;
            // The header is hidden only when both letter and title are empty, and letter wins when
            // both are set. With letter "A" and title "Staff" it shows "A". With letter null and
            // title "Staff" it shows "Staff".
            if(TextUtils.isEmpty(bean.letter)&&TextUtils.isEmpty(bean.title)){
                holder2.tvLetter.setVisibility(View.GONE);
            }else {
                holder2.tvLetter.setVisibility(View.VISIBLE);
                if(TextUtils.isEmpty(bean.letter)){
                    holder2.tvLetter.setText(bean.title);
                }else {
                    holder2.tvLetter.setText(bean.letter);
                }
            }

            // A fresh ContactsItemAdapter is built on every bind, so a recycled holder never keeps
            // the previous row's people or listeners. Null or empty data hides the nested list
            // instead.
            if(bean.data!=null&& bean.data.size()>0){
                holder2.recyclerView.setVisibility(View.VISIBLE);
                ContactsItemAdapter adapter=new ContactsItemAdapter(context);
                adapter.setData(bean.data);
                holder2.recyclerView.setAdapter(adapter);
                adapter.setOnItemClickListener((position1, data) -> {
                    if(moduleContext==null){return;}
                    JSONObject ret=new JSONObject();
                    ret.put("click",data.click);
                    ret.put("clickData",data.clickData);
                    // Every person event is reported through success with false as the second
                    // argument.
                    moduleContext.success(ret,false);
                });

                // A long press builds the same two-key payload as a tap.
                adapter.setOnItemLongClickListener((position1, data) -> {
                    if(moduleContext==null){return;}
                    JSONObject ret=new JSONObject();
                    ret.put("click",data.click);
                    ret.put("clickData",data.clickData);
                    moduleContext.success(ret,false);
                });

            }else {
                holder2.recyclerView.setVisibility(View.GONE);
            }

        }else if(holder instanceof DeptViewHolder){
            DeptViewHolder holder2=(DeptViewHolder)holder;
            holder2.tvDept.setText(bean.name);
            // The count is wrapped in full-width parentheses, so "12" is shown as "（12）".
            holder2.tvDeptNumber.setText("（"+bean.memberCount+"）");
        }
    }

    /**
     * Holder for default rows, holding the header text and the nested RecyclerView filled in
     * onBind.
     */
    public class ContactsiewHolder extends BaseRecyclerAdapter<ConversationBean>.Holder {
        TextView tvLetter;
        RecyclerView recyclerView;
        public ContactsiewHolder(View view) {
            super(view);
            tvLetter=view.findViewById(R.id.tv_letter);
            recyclerView=view.findViewById(R.id.recycler_view);
        }
    }

    public class DeptViewHolder extends BaseRecyclerAdapter<ConversationBean>.Holder {
        TextView tvDept;
        TextView tvDeptNumber;
        public DeptViewHolder(View view) {
            super(view);
            tvDept=view.findViewById(R.id.tv_group);
            tvDeptNumber=view.findViewById(R.id.tv_group_number);
        }
    }

    /**
     * Wraps a plain View with no children, so type 3 rows have nothing to show, and neither branch
     * of onBind matches it.
     */
    public class NullViewHolder extends BaseRecyclerAdapter<ConversationBean>.Holder {
        public NullViewHolder(View view) {
            super(view);
        }
    }
}

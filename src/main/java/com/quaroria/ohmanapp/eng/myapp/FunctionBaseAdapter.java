/*
 * Binds an ordered list of menu slots, each a ContentValues keyed by MENU_TYPE_CODE, to rows that
 * show either an empty placeholder, a fixed side-menu row, or a named menu with rename, edit and
 * delete buttons. setData must run before the RecyclerView asks for a count, because the list is
 * created there. Row clicks come back into the adapter. Empty slots and edits launch screens
 * through the owning fragment's startActivityForResult. Renames and deletes change the slot's
 * ContentValues in place, then call notifyDataChanged, which rebinds every row and asks the
 * fragment to refresh its menu info.
 */
package com.quaroria.ohmanapp.eng.myapp;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.quaroria.ohmanapp.eng.R;
import com.quaroria.ohmanapp.eng.utils.Session;
import com.quaroria.ohmanapp.eng.utils.Utils;
import com.quaroria.ohmanapp.eng.utils.dialog.DialogUtils;
import com.quaroria.ohmanapp.eng.utils.infoclass.ViewHolder;
import com.quaroria.ohmanapp.eng.utils.listener.MyOnclickListener;

import java.util.ArrayList;
import java.util.Collections;

public class FunctionBaseAdapter extends RecyclerView.Adapter<ViewHolder.ViewHolderFunction> {
    /**
     * The adapter's own list, created on the first setData and refilled on later calls; it holds
     * the caller's ContentValues objects, so edits made here also show in them.
     */
    private ArrayList<ContentValues> mItems;
    /**
     * Last swapped pair; only notifyItemMove writes these.
     */
    private int mPosition1;
    private int mPosition2;
    private Context mContext;
    private AppMakeStep3Frag mFragment;
    /**
     * Passed on only to the select-function screen, together with mPkgNm and mIsCreate.
     */
    private String mUserId;
    private String mPkgNm;
    private boolean mIsCreate;

    public FunctionBaseAdapter(Context context, AppMakeStep3Frag frag) {
        super();
        mContext = context;
        mFragment = frag;
    }

    /**
     * Clears and refills the existing list instead of replacing it, and a null datas leaves it
     * empty. Nothing is notified here, so the view is not redrawn by this call.
     */
    public void setData(ArrayList<ContentValues> datas, String userId, String pkgNm, boolean isCreate) {
        mUserId = userId;
        mPkgNm = pkgNm;
        mIsCreate = isCreate;
        if(mItems == null)
            mItems = new ArrayList<>();
        else
            mItems.clear();

        if(datas != null)
            mItems.addAll(datas);
    }

    private ContentValues getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public ViewHolder.ViewHolderFunction onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_make_app_function_list_row, parent, false);
        return new ViewHolder.ViewHolderFunction(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder.ViewHolderFunction holder, int position) {
        final ContentValues item;

        item = getItem(position);
        String menuTypeCode = item.getAsString("MENU_TYPE_CODE");

        // menuTypeCode must not be null, since equals is called on it. Both frames' visibility is
        // set in every branch because holders are recycled across slot types.
        if(menuTypeCode.equals("EMPTY")) {
            holder.mFrameEmpty.setVisibility(View.VISIBLE);
            holder.mFrameMenu.setVisibility(View.GONE);
            holder.mTvMenuTitle.setText(mContext.getString(R.string.app_make_empty));
            holder.mFrameEmpty.setOnClickListener(new MyOnclickListener() {
                @Override
                public void onClick(View v) {
                    super.onClick(v);
                    // The position is read at click time, not bind time, so it is still correct
                    // after drags have moved rows.
                    redirectSelectFunctionActivity(holder.getAdapterPosition());
                }
            });
        } else {
            holder.mFrameEmpty.setVisibility(View.GONE);
            holder.mFrameMenu.setVisibility(View.VISIBLE);
            // Side-menu rows hide all three buttons, so listeners left on them from a recycled row
            // cannot fire.
            if(menuTypeCode.equals("MENU_SIDE")){
                holder.mBtnMenuName.setVisibility(View.GONE);
                holder.mBtnEdit.setVisibility(View.GONE);
                holder.mBtnDelete.setVisibility(View.GONE);
                holder.mTvMenuTitle.setText(mContext.getString(R.string.app_make_side));
            } else {
                holder.mBtnMenuName.setVisibility(View.VISIBLE);
                holder.mBtnEdit.setVisibility(View.VISIBLE);
                holder.mBtnDelete.setVisibility(View.VISIBLE);
                holder.mTvMenuTitle.setText(item.getAsString("MENU_TITLE"));

                holder.mBtnMenuName.setOnClickListener(new MyOnclickListener() {
                    @Override
                    public void onClick(View v) {
                        super.onClick(v);
                        rename(holder.getAdapterPosition());
                    }
                });

                holder.mBtnEdit.setOnClickListener(new MyOnclickListener() {
                    @Override
                    public void onClick(View v) {
                        super.onClick(v);
                        edit(holder.getAdapterPosition());
                    }
                });

                holder.mBtnDelete.setOnClickListener(new MyOnclickListener() {
                    @Override
                    public void onClick(View v) {
                        super.onClick(v);
                        delete(holder.getAdapterPosition());
                    }
                });
            }
            setLayout(holder, menuTypeCode);
        }
    }

    /**
     * Swaps the two slots in the adapter's list and animates the move without a rebind. The drag
     * callback swaps its own list separately.
     */
    public void notifyItemMove(int position1, int position2) {
        mPosition1 = position1;
        mPosition2 = position2;
        Collections.swap(mItems, mPosition1, mPosition2);
        notifyItemMoved(mPosition1, mPosition2);
    }

    /**
     * A no-argument overload called when a drag ends. Unlike RecyclerView's
     * notifyItemChanged(int), it rebinds all rows and refreshes the fragment.
     */
    public void notifyItemChanged() {
        notifyDataChanged();
    }

    /**
     * Renames, deletes and drag drops all end here. The fragment is refreshed after the rebind is
     * requested.
     */
    public void notifyDataChanged() {
        this.notifyDataSetChanged();
        mFragment.setMenuInfo();
    }

    /**
     * Type codes with no match, including EMPTY, leave the image as it was.
     */
    private void setLayout(ViewHolder.ViewHolderFunction holder, String menuTypeCode) {
        if(menuTypeCode.equals("MENU_INTRO"))
            holder.mIvBackground.setImageResource(R.drawable.menu_intro);
        else if(menuTypeCode.equals("MENU_BOARD"))
            holder.mIvBackground.setImageResource(R.drawable.menu_board);
        else if(menuTypeCode.equals("MENU_EVENT"))
            holder.mIvBackground.setImageResource(R.drawable.menu_event);
        else if(menuTypeCode.equals("MENU_STAMP"))
            holder.mIvBackground.setImageResource(R.drawable.menu_stamp);
        else if(menuTypeCode.equals("MENU_INQUIRY"))
            holder.mIvBackground.setImageResource(R.drawable.menu_inquiry);
        else if(menuTypeCode.equals("MENU_SIDE")) {
            holder.mIvBackground.setImageResource(R.drawable.menu_side);
        }
    }

    private void rename(final int position) {
        // The position is fixed when the dialog opens. An all-blank title is refused with a toast
        // and the dialog stays open; otherwise the untrimmed text is stored.
        DialogUtils.getInstance().ShowInputDialog(mContext.getString(R.string.app_make_menu_name), mContext.getString(R.string.app_make_menu_name_msg), 15, true, false, false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = v.getRootView();
                EditText editText = view.findViewById(R.id.et_input);
                if(editText.getText().toString().trim().isEmpty()) {
                    Utils.getInstance().ShowToast(mContext, mContext.getString(R.string.app_make_menu_name_msg));
                    return;
                }

                ContentValues temp = mItems.get(position);
                // The title is written into the shared ContentValues object in place.
                temp.put("MENU_TITLE", editText.getText().toString());
                mItems.remove(position);
                mItems.add(position, temp);
                notifyDataChanged();
                DialogUtils.getInstance().DismissPopDialog();
            }
        });
    }

    /**
     * Example: with slots INTRO, BOARD, EMPTY, tapping edit on INTRO shows the toast and opens
     * nothing.
     */
    private void edit(int position) {
        // Editing is only allowed once every slot has a menu.
        for(ContentValues temp: mItems) {
            if(temp.getAsString("MENU_TYPE_CODE").equals("EMPTY")) {
                Utils.getInstance().ShowToast(mContext, mContext.getString(R.string.app_make_edit_page_app_function_empty_msg));
                return;
            }
        }
        ContentValues temp = mItems.get(position);
        redirectAppMakeEditActivity(position, temp);
    }

    /**
     * The slot index is fixed when the dialog opens. Confirming clears the slot before the dialog
     * closes; cancelling only closes it.
     */
    private void delete(final int position) {
        DialogUtils.getInstance().ShowConfirmDialog(mContext.getString(R.string.app_make_select_function_delete_confirm_msg), new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                completeDelete(position);
                DialogUtils.getInstance().DismissPopDialog();
            }
        }, new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                DialogUtils.getInstance().DismissPopDialog();
            }
        }, true);
    }

    /**
     * Empties the slot instead of removing it, so the list length and every other slot's index
     * stay the same.
     */
    public void completeDelete(int position) {
        ContentValues temp = mItems.get(position);
        // Removing the event menu also clears the event flag on the intro menu.
        if(temp.getAsString("MENU_TYPE_CODE").equals("MENU_EVENT")) {
            // Scans only the first five slots and stops at the first intro, so the list needs at
            // least five entries unless an intro is found earlier. Session slot numbers are the
            // list index plus one. Example: an event at index 3 and an intro at index 0 set
            // EVENT_YN to N and call setMenuInfo(1, intro).
            for(int i=0; i<5; i++) {
                ContentValues tempInner = mItems.get(i);
                if(tempInner.getAsString("MENU_TYPE_CODE").equals("MENU_INTRO")) {
                    tempInner.put("EVENT_YN", "N");
                    mItems.remove(i);
                    mItems.add(i, tempInner);
                    Session.getInstance().appMenuInfo.setMenuInfo(i+1, tempInner);
                    break;
                }
            }
        }
        // These values make the slot bind as an empty placeholder, with its title set to the text
        // EMPTY.
        temp.put("MENU_TYPE_CODE", "EMPTY");
        temp.put("MENU_TYPE", 0);
        temp.put("MENU_CODE", "");
        temp.put("MENU_ICON", 0);
        temp.put("MENU_TITLE", "EMPTY");
        mItems.remove(position);
        mItems.add(position, temp);
        // The fragment's layout check runs before the rebind and menu-info refresh.
        mFragment.checkAndUpdateLayout();
        notifyDataChanged();
    }

    /**
     * The slot index is also the request code here, while edit uses the fixed code 100. The whole
     * slot list is sent as menus.
     */
    private void redirectSelectFunctionActivity(int position) {
        Intent intent = new Intent(mContext, AppMakeSelectFunctionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        // SINGLE_TOP stops a repeated tap from stacking a second copy when this screen is already
        // on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        intent.putExtra("no", position);
        intent.putExtra("menus", mItems);
        intent.putExtra("user_id", mUserId);
        intent.putExtra("pkg_nm", mPkgNm);
        intent.putExtra("isCreate", mIsCreate);

        mFragment.startActivityForResult(intent, position);
    }

    /**
     * Sends the chosen slot's values and the full list under the fixed request code 100, but not
     * the user id or package name.
     */
    private void redirectAppMakeEditActivity(int position, ContentValues params) {
        Intent intent = new Intent(mContext, AppMakeEditActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        intent.putExtra("no", position);
        intent.putExtra("params", params);
        intent.putExtra("menus", mItems);

        mFragment.startActivityForResult(intent, 100);
    }
}

/*
 * Second step of an app-making flow: the user picks one of three purpose cards, the pick is
 * written as a "type" string into mParams and marked by a select view, and Next hands mParams to
 * step 3 of the host AppMakeActivity. onCreateView inflates and wires the layout once. The card
 * handlers go through setLayoutSelection, which updates the markers and, through setEnableNext,
 * the Next button and close icon; checkSelection then gates Next by reading those markers. Back
 * defers to the activity's back handling, close asks for confirmation first, and the guest preview
 * button opens a preview activity with the matching type.
 */
package com.quaroria.ohmanapp.eng.myapp;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaroria.ohmanapp.eng.BaseFragment;
import com.quaroria.ohmanapp.eng.R;
import com.quaroria.ohmanapp.eng.utils.Utils;
import com.quaroria.ohmanapp.eng.utils.listener.MyOnclickListener;

public class AppMakeStep2Frag extends BaseFragment {
    public static AppMakeStep2Frag newInstance() {
        AppMakeStep2Frag objFrag = new AppMakeStep2Frag();
        return objFrag;
    }

    /**
     * Stores the given values under the "params" key of the arguments bundle; the no-argument
     * factory above sets no arguments at all.
     */
    public static AppMakeStep2Frag newInstance(ContentValues params) {
        AppMakeStep2Frag objFrag = new AppMakeStep2Frag();
        Bundle bundle = new Bundle();
        bundle.putParcelable("params", params);
        objFrag.setArguments(bundle);
        return objFrag;
    }

    private TextView mTvTitle;
    private ImageButton mBtnBack, mBtnClose;

    /**
     * Each purpose has a tappable card, a title, a preview button and a select marker; the
     * marker's visibility is the record of the pick that checkSelection reads.
     */
    private LinearLayout mLinearGuest, mLinearGuestSelect;
    private TextView mTvGuest;
    private Button mBtnPreviewGuest;

    private LinearLayout mLinearFriendship, mLinearFriendshipSelect;
    private TextView mTvFriendship;
    private Button mBtnPreviewFriendship;

    private LinearLayout mLinearMyIdea, mLinearMyIdeaSelect;
    private TextView mTvMyIdea;
    private Button mBtnPreviewMyIdea;

    private Button mBtnNextStep;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated and its listeners are wired only when no view is held yet; later
        // calls return the same view as it was left, markers and Next state included.
        if (mFragmentView == null) {
            mFragmentView = inflater.inflate(R.layout.frag_app_make_step2, container, false);
            initialize();
        }

        return mFragmentView;
    }

    private void initialize() {
        mBtnBack = mFragmentView.findViewById(R.id.btn_back);
        mBtnClose = mFragmentView.findViewById(R.id.btn_close);
        mTvTitle = mFragmentView.findViewById(R.id.tv_header_title);

        mLinearGuest = mFragmentView.findViewById(R.id.linear_guest);
        mTvGuest = mFragmentView.findViewById(R.id.tv_guest_title);
        mBtnPreviewGuest = mFragmentView.findViewById(R.id.btn_preview_guest);
        mLinearGuestSelect = mFragmentView.findViewById(R.id.linear_guest_select);

        mLinearFriendship = mFragmentView.findViewById(R.id.linear_friendship);
        mTvFriendship = mFragmentView.findViewById(R.id.tv_friendship_title);
        mBtnPreviewFriendship = mFragmentView.findViewById(R.id.btn_preview_friendship);
        mLinearFriendshipSelect = mFragmentView.findViewById(R.id.linear_friendship_select);

        mLinearMyIdea = mFragmentView.findViewById(R.id.linear_my_idea);
        mTvMyIdea = mFragmentView.findViewById(R.id.tv_my_idea_title);
        mBtnPreviewMyIdea = mFragmentView.findViewById(R.id.btn_preview_my_idea);
        mLinearMyIdeaSelect = mFragmentView.findViewById(R.id.linear_my_idea_select);

        mBtnNextStep = mFragmentView.findViewById(R.id.btn_next_step);

        mTvTitle.setText(getString(R.string.app_make_select_purpose));

        mBtnBack.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                redirectPrevFrag();
            }
        });
        // finishFade runs only from the listener passed to the confirm dialog, so pressing close
        // alone never ends the flow.
        mBtnClose.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                mDialogUtils.ShowConfirmDialog(
                        AppMakeStep2Frag.this.getString(R.string.app_make_close_warning_msg),
                        new MyOnclickListener() {
                            @Override
                            public void onClick(View v) {
                                super.onClick(v);
                                finishFade();
                            }
                        }, false);
            }
        });

        // The three cards map to 1, 2 and 3, the same numbers that setLayoutSelection and
        // redirectPreview branch on.
        mLinearGuest.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                setLayoutSelection(1);
            }
        });
        mLinearFriendship.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                setLayoutSelection(2);
            }
        });
        mLinearMyIdea.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                setLayoutSelection(3);
            }
        });

        // Opens the preview with type CUSTOMER, the same string that choice 1 stores in mParams.
        mBtnPreviewGuest.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                redirectPreview(1);
            }
        });
        mBtnPreviewFriendship.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
            }
        });
        mBtnPreviewMyIdea.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
            }
        });

        // Choice 2 makes Next unclickable through setEnableNext(false), and checkSelection still
        // checks every click that gets through, showing a toast when no marker is visible.
        mBtnNextStep.setOnClickListener(new MyOnclickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                if (checkSelection()) {
                    redirectNextFrag();
                }
            }
        });
    }

    /**
     * Example: tapping the my-idea card calls this with 3, which stores "CUSTOM" under "type",
     * shows only its own marker and enables Next. A later pick overwrites the earlier type; any
     * value other than 1, 2 or 3 changes nothing.
     */
    private void setLayoutSelection(int intSelect) {
        if (intSelect == 1) {
            mParams.put("type", "CUSTOMER");
            mLinearGuestSelect.setVisibility(View.VISIBLE);
            mLinearFriendshipSelect.setVisibility(View.GONE);
            mLinearMyIdeaSelect.setVisibility(View.GONE);
            setEnableNext(true);
        } else if (intSelect == 2) {
            // Choice 2 is not available yet: it shows a toast and clears the markers and the Next
            // button, so its type never reaches step 3.
            mParams.put("type", "FRIENDSHIP");
            // This branch leaves choice 2's own marker untouched and hides the other two.
            mLinearGuestSelect.setVisibility(View.GONE);
            mLinearMyIdeaSelect.setVisibility(View.GONE);
            setEnableNext(false);
            Utils.getInstance().ShowToast(getContext(), getString(R.string.app_make_coming_soon));
        } else if (intSelect == 3) {
            mParams.put("type", "CUSTOM");
            mLinearGuestSelect.setVisibility(View.GONE);
            mLinearFriendshipSelect.setVisibility(View.GONE);
            mLinearMyIdeaSelect.setVisibility(View.VISIBLE);
            setEnableNext(true);
        }
    }

    /**
     * The Next button's state and the close icon switch together. Choices 1 and 3 call it with
     * true and the unavailable choice 2 with false.
     */
    private void setEnableNext(boolean enable) {
        if (enable) {
            mBtnClose.setImageResource(R.drawable.navi_right_close_on);
            mBtnNextStep.setBackgroundResource(R.drawable.button_selector_blue);
            mBtnNextStep.setClickable(true);
        } else {
            mBtnClose.setImageResource(R.drawable.navi_right_close_off);
            mBtnNextStep.setBackgroundResource(R.drawable.button_selector_gray);
            mBtnNextStep.setClickable(false);
        }
    }

    /**
     * The gate reads marker visibility, not the stored type, so it passes only while choice 1 or 3
     * is the last one made.
     */
    private boolean checkSelection() {
        // The starting true is always replaced by one of the two branches below.
        boolean result = true;

        // Before any card is tapped, the outcome depends on the markers' visibility as the layout
        // sets it.
        if (mLinearGuestSelect.getVisibility() == View.VISIBLE
                || mLinearFriendshipSelect.getVisibility() == View.VISIBLE
                || mLinearMyIdeaSelect.getVisibility() == View.VISIBLE) {
            result = true;
        } else {
            result = false;

            // This toast is the only feedback when Next is pressed with nothing marked.
            Utils.getInstance().ShowToast(getContext(), getString(R.string.app_make_select_one_purpose));
        }

        return result;
    }

    private void redirectPreview(int intType) {
        Intent intent = new Intent(getContext(), AppMakePreviewActivity.class);
        // NO_USER_ACTION keeps this launch from counting as the user leaving the current activity,
        // and SINGLE_TOP reuses the preview if it is already on top instead of stacking a second
        // one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Any other number adds no extra, so the preview would receive no type.
        if (intType == 1) {
            intent.putExtra("type", "CUSTOMER");
        } else if (intType == 2) {
            intent.putExtra("type", "FRIENDSHIP");
        } else if (intType == 3) {
            intent.putExtra("type", "CUSTOM");
        }
        startActivityFade(intent);
    }

    private void redirectPrevFrag() {
        // Going back uses the activity's own back handling rather than switching fragments here.
        getActivity().onBackPressed();
    }

    private void redirectNextFrag() {
        // The session call runs before mParams, carrying the type chosen on this screen, is handed
        // to changeFrag with step 3. The cast requires the host activity to be AppMakeActivity;
        // any other host throws ClassCastException.
        mSession.initAppInfo();

        ((AppMakeActivity) getActivity()).changeFrag(3, mParams);
    }
}

/*
 * Button-driven test fragment that always inflates R.layout.frag_main and reads none of its
 * arguments. The three numbered buttons call TestMainActivity.fragmentReplace, which replaces this
 * fragment with a TestFragLayout page. The five menu buttons start TestActivity, TestLoginactivity
 * or TestMenuActivity with a "type" extra from "1" to "5" and then show a toast. init must run on
 * the inflated view before any click can arrive, because it sets the single shared listener.
 */
package com.quaroria.ohmanapp.eng.test;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.quaroria.ohmanapp.eng.BaseFragment;
import com.quaroria.ohmanapp.eng.R;
import com.quaroria.ohmanapp.eng.customview.ResizableImageView;

public class TestMainFrag extends BaseFragment implements View.OnClickListener {

    Button btn1, btn2, btn3;
    Button btnMenu1;
    Button btnMenu2;
    Button btnMenu3;
    Button btnMenu4;
    Button btnMenu5;

    ImageView img1;
    ResizableImageView img2, img3;

    public static TestMainFrag newInstance() {
        TestMainFrag frag = new TestMainFrag();
        return frag;
    }

    /**
     * Stores params under "params" as TestFragLayout does, although nothing in this class reads
     * them back.
     */
    public static TestMainFrag newInstance(ContentValues params) {
        TestMainFrag frag = new TestMainFrag();
        Bundle bundle = new Bundle();
        bundle.putParcelable("params", params);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Unlike TestFragLayout, the layout is fixed, so no arguments are needed to create the
        // view.
        View v = inflater.inflate(R.layout.frag_main, container, false);
        init(v);
        return v;
    }

    private void init(View v) {
        // frag_main must define every id below, because listeners are set on the results without
        // null checks.
        btn1 = (Button) v.findViewById(R.id.btn_1);
        btn2 = (Button) v.findViewById(R.id.btn_2);
        btn3 = (Button) v.findViewById(R.id.btn_3);

        btnMenu1 = (Button) v.findViewById(R.id.btn_menu1);
        btnMenu2 = (Button) v.findViewById(R.id.btn_menu2);
        btnMenu3 = (Button) v.findViewById(R.id.btn_menu3);
        btnMenu4 = (Button) v.findViewById(R.id.btn_menu4);
        btnMenu5 = (Button) v.findViewById(R.id.btn_menu5);

        img1 = (ImageView) v.findViewById(R.id.img1);
        img2 = (ResizableImageView) v.findViewById(R.id.img2);
        img3 = (ResizableImageView) v.findViewById(R.id.img3);

        // Each button reports to onClick, which dispatches by view id.
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);

        btnMenu1.setOnClickListener(this);
        btnMenu2.setOnClickListener(this);
        btnMenu3.setOnClickListener(this);
        btnMenu4.setOnClickListener(this);
        btnMenu5.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        // Assumes the fragment is attached: getActivity() is used both for the host cast and as
        // the intent context.
        switch (v.getId()) {
            case R.id.btn_1:
                ((TestMainActivity) getActivity()).fragmentReplace(1);
                break;
            case R.id.btn_2:
                ((TestMainActivity) getActivity()).fragmentReplace(2);
                break;
            case R.id.btn_3:
                ((TestMainActivity) getActivity()).fragmentReplace(3);
                break;
            case R.id.btn_menu1: {
                Intent intent = new Intent(getActivity(), TestActivity.class);
                // With SINGLE_TOP, an instance already at the top of the task receives the intent
                // instead of a second copy being started.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("type", "1");
                startActivityFade(intent);

                // The toast text puts the clicked view's raw numeric id between the Korean words
                // for "button" and "click".
                Toast.makeText(getActivity()
                        , new StringBuffer("버튼 ").append(Integer.toString(v.getId())).append(" 클릭"),
                        Toast.LENGTH_SHORT).show();
            }
            break;
            case R.id.btn_menu2: {
                // Without a "loginInfo" extra, TestLoginactivity first checks the stored login
                // type before showing its buttons.
                Intent intent = new Intent(getActivity(), TestLoginactivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("type", "2");
                startActivityLeft(intent);
                Toast.makeText(getActivity()
                        , new StringBuffer("버튼 ").append(Integer.toString(v.getId())).append(" 클릭"),
                        Toast.LENGTH_SHORT).show();
            }
            break;
            case R.id.btn_menu3: {
                // Button 3 is the only one that opens TestMenuActivity; it uses the right-hand
                // transition helper.
                Intent intent = new Intent(getActivity(), TestMenuActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("type", "3");
                startActivityRight(intent);

                Toast.makeText(getActivity()
                        , new StringBuffer("버튼 ").append(Integer.toString(v.getId())).append(" 클릭"),
                        Toast.LENGTH_SHORT).show();
            }
            break;
            case R.id.btn_menu4: {
                Intent intent = new Intent(getActivity(), TestActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("type", "4");
                // Buttons 1, 4 and 5 all open TestActivity and differ only in their "type" value
                // and start method.
                startActivityDown(intent);

                Toast.makeText(getActivity()
                        , new StringBuffer("버튼 ").append(Integer.toString(v.getId())).append(" 클릭"),
                        Toast.LENGTH_SHORT).show();
            }
            break;
            case R.id.btn_menu5: {
                Intent intent = new Intent(getActivity(), TestActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("type", "5");
                // This case alone uses the framework startActivity rather than a BaseFragment
                // transition helper.
                startActivity(intent);

                Toast.makeText(getActivity()
                        , new StringBuffer("버튼 ").append(Integer.toString(v.getId())).append(" 클릭"),
                        Toast.LENGTH_SHORT).show();
            }
            break;
        }

    }

}

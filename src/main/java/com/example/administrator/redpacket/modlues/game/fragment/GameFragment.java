/*
 * Shows three game entries and opens GameActivity when one of the three entry labels is tapped,
 * passing that game's page address and display name as intent extras. initView binds the views
 * from fragment_game, initEvent makes this fragment the click listener, and onClick maps the
 * tapped view id to one of the three address fields.
 */
package com.example.administrator.redpacket.modlues.game.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaFragment;
import com.example.administrator.redpacket.modlues.game.activity.GameActivity;

public class GameFragment extends BaFragment implements View.OnClickListener {

    private ImageView ivGame;
    private TextView tvBaccarat;
    private TextView tvTwoeight;
    private TextView tvTiger;
    /**
     * Page addresses passed to GameActivity in the "url" extra. Each one is paired with one entry
     * label in onClick.
     */
    private String baccaratUrl = "https://www.game-site.example/plugin.php?id=baijiale";
    private String twoeightUrl = "https://www.game-site.example/plugin.php?id=erbagang";
    private String tigerUrl = "https://www.game-site.example/plugin.php?id=longhudou";

    private ImageView ivBaccarat;
    private ImageView ivTwoeight;
    private ImageView ivTiger;

    private RelativeLayout mRoot;

    @Override
    protected void initView(View view) {

        ivGame = view.findViewById(R.id.game_iv);
        ivBaccarat = view.findViewById(R.id.iv_baccarat);
        ivTwoeight = view.findViewById(R.id.iv_twoeight);
        ivTiger = view.findViewById(R.id.iv_tiger);
        tvBaccarat = view.findViewById(R.id.tv_enter_baccarat);
        tvTwoeight = view.findViewById(R.id.tv_enter_twoeight);
        tvTiger = view.findViewById(R.id.tv_enter_tiger);
        mRoot = view.findViewById(R.id.root);

    }

    /**
     * Needs initView to have run first, because the listeners are set on the views it bound.
     */
    @Override
    protected void initEvent() {
        super.initEvent();
        tvBaccarat.setOnClickListener(this);
        tvTwoeight.setOnClickListener(this);
        tvTiger.setOnClickListener(this);
        mRoot.setOnClickListener(this);
    }

    @Override
    protected void init() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_game;
    }

    @Override
    public void onClick(View v) {
        // Only the three entry labels open a game. The root view is registered too, but it matches
        // no case, so tapping it does nothing.
        switch (v.getId()) {
            case R.id.tv_enter_baccarat:
                toGame(baccaratUrl, "百家乐");
                break;
            case R.id.tv_enter_twoeight:
                toGame(twoeightUrl, "二八杠");
                break;
            case R.id.tv_enter_tiger:
                toGame(tigerUrl, "龙虎斗");
                break;
        }
    }

    /**
     * Puts the address and display name in the extras "url" and "name", then starts GameActivity
     * from this fragment's context.
     */
    private void toGame(String url, String name) {
        Intent intent = new Intent(getContext(), GameActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("name", name);
        startActivity(intent);
    }
}

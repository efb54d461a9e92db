/*
 * Shows profile fields from a PersonBean in text views. setPerson can be called before findViews
 * has run, so it always stores the bean and only fills the views once they exist, and onResume
 * applies any stored bean again.
 */
package com.example.administrator.redpacket.modlues.chat.fragment;

import android.view.View;
import android.widget.TextView;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseFragment;
import com.example.administrator.redpacket.modlues.chat.bean.PersonBean;

public class PersonFragment extends BaseFragment {
    PersonBean person;
    TextView tvSex;
    TextView tvBirthDay;
    TextView tvBlessings;
    TextView tvGoldCoin;
    TextView tvMoney;
    TextView tvScore;

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_person;
    }

    @Override
    protected void findViews(View view) {
        tvSex=view.findViewById(R.id.tv_sex);
        tvBirthDay=view.findViewById(R.id.tv_birthday);
        tvBlessings=view.findViewById(R.id.tv_blessings);
        tvGoldCoin=view.findViewById(R.id.tv_gold_coin);
        tvMoney=view.findViewById(R.id.tv_money);
        tvScore=view.findViewById(R.id.tv_score);
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void init() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers beans passed in while the views were still null.
        if(person!=null) {
            setPerson(person);
        }
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void requestNetData() {

    }

    public void setPerson(PersonBean person) {
        this.person=person;
        // A tvSex check stands in for all six views, since findViews assigns them together.
        if (tvSex != null&&person!=null) {
            // Gender codes "0", "1" and "2" map to secret, male and female. Any other code leaves
            // the sex text unchanged while the other fields are still filled.
            switch (person.getData().getGender()){
                case "0":
                    tvSex.setText("保密");
                    break;
                case "1":
                    tvSex.setText("男");
                    break;
                case "2":
                    tvSex.setText("女");
                    break;
            }
            tvBirthDay.setText(person.getData().getBirth());
            tvBlessings.setText(person.getData().getExtcredits1());
            tvGoldCoin.setText(person.getData().getExtcredits2());
            tvMoney.setText(person.getData().getExtcredits3());
            tvScore.setText(person.getData().getCredits());
        }
    }
}

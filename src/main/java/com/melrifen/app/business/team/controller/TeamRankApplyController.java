/*
 * Builds the Epoxy list for the team-rank application screen from state the host supplies: the
 * apply info, the user profile from LiveData, a chosen photo and the typed intro. Nothing is built
 * until setApplyInfo has run. After that, each build adds a tip when a check message is present,
 * then the user header, photo input, text input and rule description, each of these four followed
 * by an 8dp spacer. The generated helper creates the four input and header models and the tip
 * model with fixed ids before each build, so buildModels only configures them. Typed text flows
 * back into textContent for the host to read, and photo taps go out through Callbacks.
 */
package com.melrifen.app.business.team.controller;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.airbnb.epoxy.EpoxyController;
import com.melrifen.app.R;
import com.melrifen.app.business.goodsdetail.view.SimpleTextModel;
import com.melrifen.app.business.home.model.DividerLineGeneratedModel;
import com.melrifen.app.business.team.view.TeamRankPhotoInputModel;
import com.melrifen.app.business.team.view.TeamRankRuleDescViewModel;
import com.melrifen.app.business.team.view.TeamRankTextInputModel;
import com.melrifen.app.business.team.view.TeamRankUserHeaderViewModel;
import com.melrifen.app.business.user_home.view.UserHomeHeaderView;
import com.melrifen.app.common.view.SimpleTextWatcher;
import com.melrifen.app.model.personal_info.PersonalInfo;
import com.melrifen.app.model.team.TeamRankApplyInfoData;
import com.melrifen.base.util.AndroidUtil;

public class TeamRankApplyController extends EpoxyController {

    /**
     * Receives the photo preview and photo select taps from the photo input model.
     */
    @NonNull
    private final Callbacks callbacks;

    private PersonalInfo userInfo;
    private TeamRankApplyInfoData applyInfo;
    /**
     * Starts as the apply info's user image and is replaced by setPhotoShow.
     */
    private String photoShow;
    /**
     * Starts as the apply info's introduce and is then overwritten on every keystroke by the text
     * watcher.
     */
    private String textContent;

    /**
     * Package-private and non-final because TeamRankApplyController_EpoxyHelper assigns new
     * instances to them before each build.
     */
    TeamRankUserHeaderViewModel headerViewModel;
    TeamRankPhotoInputModel photoInputModel;
    TeamRankTextInputModel textInputModel;
    TeamRankRuleDescViewModel ruleDescViewModel;
    SimpleTextModel invalidTipViewModel;
    /**
     * False only when the apply info's check status is "0".
     */
    private boolean inputEnabled;

    public TeamRankApplyController(@NonNull Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    protected void buildModels() {
        // Until setApplyInfo runs the list stays empty, even if user info has already arrived
        // through the LiveData.
        if (applyInfo == null) {
            return;
        }

        // The tip reuses SimpleTextModel with its own layout and, unlike the other models, gets no
        // spacer after it.
        if (!TextUtils.isEmpty(applyInfo.getCheckMsg())) {
            SimpleTextModel model = invalidTipViewModel;
            model.layout(R.layout.view_team_rank_invalid_tip);
            model.text(applyInfo.getCheckMsg());
            model.addTo(this);
        }

        // With no user info yet the header is still added, holding only the defaults of the
        // freshly created model.
        if (userInfo != null) {
            headerViewModel.avatarUrl(userInfo.getHeadPic());
            headerViewModel.username(UserHomeHeaderView.getDisplayName(userInfo));
            headerViewModel.shopDomain(userInfo.getDomain());
            headerViewModel.userRankIconUrl(userInfo.getRankImg());
            headerViewModel.userRankName(userInfo.getRankImgName());
        }
        headerViewModel.addTo(this);
        // The spacer key comes from the id() value of the model above it, so each spacer's key is
        // different.
        addSpace(headerViewModel.id());

        TeamRankPhotoInputModel photoInputModel = this.photoInputModel;
        photoInputModel.setTitleRes(R.string.team_rank_photo_input_title);
        photoInputModel.setPhoto(photoShow);
        // The listener reads the photoShow field when clicked, so it reports the photo current at
        // click time.
        photoInputModel.setPhotoClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbacks.onPhotoPreview(photoShow);
            }
        });
        photoInputModel.setInputEnabled(inputEnabled);
        photoInputModel.setInputHintRes(R.string.team_rank_photo_input_hint);
        photoInputModel.setInputClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbacks.onPhotoSelect();
            }
        });
        photoInputModel.addTo(this);
        addSpace(this.photoInputModel.id());

        TeamRankTextInputModel textInputModel = this.textInputModel;
        textInputModel.setTitleRes(R.string.team_rank_text_input_title);
        textInputModel.setInputEnabled(inputEnabled);
        // Feeding back textContent makes a rebuild keep what the user typed instead of restoring
        // the server's introduce.
        textInputModel.setInputText(textContent);
        textInputModel.setInputHintRes(R.string.team_rank_text_input_hint);
        textInputModel.setInputWatcher(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // No rebuild is requested here; the new text is picked up by the next build and by
                // getTextContent.
                textContent = s.toString();
            }
        });
        textInputModel.addTo(this);
        addSpace(this.textInputModel.id());

        TeamRankRuleDescViewModel ruleDescViewModel = this.ruleDescViewModel;
        ruleDescViewModel.setTitleRes(R.string.team_rank_rule_desc_title);
        ruleDescViewModel.setContent(applyInfo.getRule());
        ruleDescViewModel.addTo(this);
        addSpace(this.ruleDescViewModel.id());
    }

    /**
     * Each call adds another observer; every change, including null, replaces userInfo and
     * rebuilds.
     */
    public void observeUserInfo(LifecycleOwner owner, LiveData<PersonalInfo> liveData) {
        liveData.observe(owner, new Observer<PersonalInfo>() {
            @Override
            public void onChanged(@Nullable PersonalInfo personalInfo) {
                userInfo = personalInfo;
                requestModelBuild();
            }
        });
    }

    /**
     * applyInfo must not be null, since its getters run at once. It overwrites any typed text and
     * chosen photo. Example: check status "0" disables both inputs, while "1" or null enables
     * them.
     */
    public void setApplyInfo(TeamRankApplyInfoData applyInfo) {
        this.applyInfo = applyInfo;
        textContent = applyInfo.getIntroduce();
        photoShow = applyInfo.getUserImg();
        inputEnabled = !"0".equals(applyInfo.getCheckStatus());
        requestModelBuild();
    }

    public boolean interceptRequestChildFocus() {
        return isBuildingModels(); // 构建模型期间拦截子视图的焦点请求
    }

    public void setPhotoShow(String photoShow) {
        this.photoShow = photoShow;
        requestModelBuild();
    }

    /**
     * Returns the latest typed text, the apply info's introduce if nothing was typed, or null
     * before setApplyInfo.
     */
    public String getTextContent() {
        return textContent;
    }

    private void addSpace(long id) {
        DividerLineGeneratedModel spaceModel = new DividerLineGeneratedModel();
        // The helper gives the models above fixed ids, so each spacer keeps the same key from one
        // build to the next.
        spaceModel.id("space", id);
        spaceModel.setBgColorResId(R.color.col_f7f7f7);
        spaceModel.setHeight(AndroidUtil.dpToPxSystem(8.0F));
        spaceModel.addTo(this);
    }

    public interface Callbacks {

        void onPhotoPreview(String photoUrl);

        void onPhotoSelect();
    }
}

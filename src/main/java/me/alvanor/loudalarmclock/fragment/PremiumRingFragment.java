/*
 * Builds and shows the alarm ring list for this page, with the saved ring preselected and scrolled
 * to. The list holds bundled raw sounds found by reflection on R.raw, three prefixed sound packs
 * under header rows, and a fixed set of voice rings. Tapping a ring plays it and marks it
 * selected, then clears the selection on the other ring pages of the host ViewPager. Ring types 2,
 * 3 and 5 are gated: unless the use_advanced_feature or upgrade_user preference is true, a tap
 * previews the sound and opens a buy/upgrade dialog instead. The upgrade path queries one in-app
 * product through BillingHelper and launches its purchase flow, and a completed purchase sets
 * upgrade_user and posts RemoveAdsEvent.
 */
package me.alvanor.loudalarmclock.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import billing.BillingHelper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;

import java.util.Arrays;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.bean.Permissions;

import event.RingRefreshEvent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import logging.Logger;

import me.alvanor.loudalarmclock.R;
import me.alvanor.loudalarmclock.adapter.PremiumRingAdapter;
import me.alvanor.loudalarmclock.bean.Event.RemoveAdsEvent;
import me.alvanor.loudalarmclock.bean.PremiumRing;
import me.alvanor.loudalarmclock.bean.RingSelectItem;

import app.media.AlarmScheduler;
import app.media.NetworkUtils;
import app.media.PrefsHelper;
import app.media.RingtonePlayer;
import app.media.EventBusHolder;

import app.ring.BaseFragment;
import app.ring.RingSelectFragment;

/**
 * Alarm ringtone selection for loud alarm clock
 */

public class PremiumRingFragment extends BaseFragment {
    /**
     * Used only as the product id in queryInAppProducts.
     */
    private static String defaultRingName = "super_sleeper";
    /**
     * Set in onCreateView and released in onDestroyView, which clears mRecyclerView through it.
     */
    Unbinder unbinder;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    /**
     * Created in onCreateView only when upgrade_user is false, so it stays null for upgraded
     * users, and onDestroy checks for that.
     */
    private BillingHelper billingHelper;
    /**
     * Built in onViewCreated; setItemClickListener, onItemClicked and applyUnlockedRing all need
     * it non-null.
     */
    PremiumRingAdapter adapter;
    /**
     * List index of the saved ring, filled by loadRingList through selectIfMatches and read once
     * by setupRecyclerView; it stays 0 when nothing matches.
     */
    private int scrollPosition = 0;

    /**
     * 如果非会员卖声音，直接弹窗
     */
    private boolean showPremiumPrompt(PremiumRing item) {
        // Types 3, 2 and 5 are the morning pack, energy pack and voice rings as loadRingList
        // assigns them, so plain type 0 rings never reach the dialog. Either preference being true
        // lets a gated ring be selected normally.
        if ((item.getItemType() == 3 || item.getItemType() == 2 || item.getItemType() == 5)  &&
                !PrefsHelper.getBoolean("use_advanced_feature", false)) {
            if (!PrefsHelper.getBoolean("upgrade_user", false)) {
                if (item.getItemType() == 5) {
                    // The preview plays before the dialog opens. Voice rings play by display name,
                    // while raw rings carry their resource id in ringUrl as "raw_<id>", and
                    // substring(4) strips the "raw_" prefix.
                    RingtonePlayer.playVoiceD(item.getRingName(), false, false);
                } else {
                    RingtonePlayer.getInstance(getActivity()).playResource(item.getRingName(), Integer.valueOf(item.getRingUrl().substring(4)), false, false);
                }
                // Buy runs onBuyConfirmed, the negative button opens the upgrade dialog, and the
                // neutral button only closes.
                new AlertDialog.Builder(getActivity()).setTitle(getRingTitle(item)).setMessage(2131886497)
                        .setPositiveButton(2131886551, (dialog, which) -> onBuyConfirmed(item, dialog, which))
                        .setNegativeButton(2131886212, (dialog, which) -> onUpgradeRequested(dialog, which))
                        .setNeutralButton(2131886220, null).show();
                // true tells onItemClicked to stop here, so the ring is not selected.
                return true;
            }
        }
        return false;
    }

    private String getSavedRingName() {
        // The static value in RingSelectFragment takes precedence; the stored preference, and then
        // the default-ring string, are fallbacks.
        String name = RingSelectFragment.ringName;
        if (name == null) {
            name = PrefsHelper.getString("ring_name", getString(2131886286));
        }
        return name;
    }

    /**
     * Maps a name through two parallel string arrays: if originName equals keys[i], values[i] is
     * returned, so the first equal key wins, and a name with no key comes back unchanged. For
     * example, with keys {a, b} and values {A, B}, "b" becomes "B" and "c" stays "c".
     */
    private String translateName(String originName, int keysRes, int valuesRes) {
        String[] raw_ring_name = getResources().getStringArray(keysRes);
        String[] raw_ring_name_replace = getResources().getStringArray(valuesRes);
        for (int i = 0; i < raw_ring_name.length; i++) {
            if (originName.equals(raw_ring_name[i])) {
                originName = raw_ring_name_replace[i];
                break;
            }
        }
        return originName;
    }

    private String getRingTitle(PremiumRing item) {
        // Pack and voice types get a title from resources, with voice rings appending the ring
        // name; other types fall back to the bare ring name.
        if (item.getItemType() == 3) {
            return getString(2131886338);
        } else if (item.getItemType() == 2) {
            return getString(2131886334);
        } else if (item.getItemType() == 5) {
            return getString(2131886333) + item.getRingName();
        } else {
            return item.getRingName();
        }
    }

    /**
     * Must be called right after the candidate item is appended, because the item's index is taken
     * as mData.size() - 1. For example, with four items already in the list, appending a fifth
     * gives scrollPosition 4. Each later match overwrites the position, so the last match in list
     * order wins.
     */
    private void selectIfMatches(String ringName, List<PremiumRing> mData, String name) {
        if (name.equals(ringName)) {  // present position
            scrollPosition = mData.size() - 1;
            RingSelectItem.getInstance().setRingPager(0);
        }
    }

    // Raw sounds outside the prefixed sound packs, which addRawRingsByPrefix adds
    private void addRawRings(String ringName, List<PremiumRing> mData, Field[] fields) {
        // getDeclaredFields returns fields in no guaranteed order, so the plain-ring order follows
        // whatever reflection yields.
        for (int i = 0; i < fields.length; i++) {
            String rawName = fields[i].getName();
            Logger.debug("rawName：" + rawName);
            // Names containing these substrings are skipped before the id is read.
            if (rawName.contains("applovin")) continue;
            if (rawName.contains("firebase")) continue;
            if (rawName.contains("sdk")) continue;
            if (isExcludedRaw(rawName)) continue;
            int rawId = 0;
            try {
                // The fields are static int constants, so the argument to getInt plays no part in
                // the lookup.
                rawId = fields[i].getInt(R.raw.class);
                Logger.debug("rawId：" + rawId);
                if (!TextUtils.isEmpty(rawName)) {
                    // Pack sounds are left to addRawRingsByPrefix so they appear only under their
                    // headers, not twice.
                    if(rawName.startsWith("normal_sound") || rawName.startsWith("morning_sound") || rawName.startsWith("energy_sound"))  continue;
                    rawName = translateName(rawName, 2130903093, 2130903094);
                    // Type 0 is a plain, ungated ring. The "raw_" prefix is what onItemClicked and
                    // showPremiumPrompt strip with substring(4) to get the resource id back.
                    mData.add(new PremiumRing(0, rawName, "raw_" + rawId));
                    // The translated name is compared, so the saved ring name must be the display
                    // name, not the resource name.
                    selectIfMatches(ringName, mData, rawName);
                }
            } catch (IllegalAccessException e) {
                Logger.error(e.toString());
            }
        }
    }

    private void setItemClickListener() {
        adapter.setOnItemClickListener((adapter, view, position) -> onItemClicked(adapter, view, position));
    }

    /**
     * Adds a header item of prefixTitleType, then every raw sound whose name starts with prefixName.
     */
    private void addRawRingsByPrefix(String ringName, List<PremiumRing> mData, Field[] fields, int prefixTitleType, String prefixName, int namesRes, int replacementsRes, int ringType) {
        // The header is added even when no raw name has the prefix, so an empty pack still shows
        // its header row.
        mData.add(new PremiumRing(prefixTitleType));
        for (int i = 0; i < fields.length; i++) {
            String rawName = fields[i].getName();
            Logger.debug("rawName：" + rawName);
            // The exclusion list also holds normal_sounds, energy_sound_pack and
            // morning_sound_pack, which would otherwise match the normal_sound, energy_sound and
            // morning_sound prefixes.
            if (isExcludedRaw(rawName)) continue;
            int rawId = 0;
            try {
                rawId = fields[i].getInt(R.raw.class);
                Logger.debug("rawId：" + rawId);
                if (!TextUtils.isEmpty(rawName)) {
                    if (rawName.startsWith(prefixName)) {
                        // Each pack has its own pair of name arrays.
                        rawName = translateName(rawName, namesRes, replacementsRes);
                        mData.add(new PremiumRing(ringType, rawName, "raw_" + rawId));
                        selectIfMatches(ringName, mData, rawName);
                    }
                }
            } catch (IllegalAccessException e) {
                Logger.error(e.toString());
            }
        }
    }

    private void setupRecyclerView() {
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        // Jumps to the saved ring found while the list was built, so this must run after
        // loadRingList has set scrollPosition.
        mRecyclerView.scrollToPosition(scrollPosition);
        // Needs adapter already assigned. The lambda's adapter parameter shadows the field, so
        // onItemClicked reaches the field through this.adapter.
        setItemClickListener();
    }

    private void loadRingList(String ringName, List<PremiumRing> mData) {
        try {
            // The default ring uses the marker url "default_ring_url" instead of a raw id, and
            // onItemClicked plays a random sound for it. The type 6 item right after it is a
            // header row.
            mData.add(new PremiumRing(0, getString(2131886286), "default_ring_url"));
            mData.add(new PremiumRing(6));
            // Checked before any raw ring is added, so a later matching item can still override
            // position 0.
            if (getString(2131886286).equals(ringName)) { // default ring
                scrollPosition = 0;
                RingSelectItem.getInstance().setRingPager(0);
            }
            // One reflection pass is shared by all four raw-sound walks.
            Field[] fields = R.raw.class.getDeclaredFields();
            addRawRings(ringName, mData, fields);

            // Header types 8, 10 and 9 are above 5, which makes them unclickable in onItemClicked.
            // Ring types 0, 3 and 2 decide gating: the normal pack is free, while the morning and
            // energy packs need unlocking.
            addRawRingsByPrefix(ringName, mData, fields, 8, "normal_sound", 2130903052, 2130903053, 0);
            addRawRingsByPrefix(ringName, mData, fields, 10, "morning_sound", 2130903050, 2130903051, 3);
            addRawRingsByPrefix(ringName, mData, fields, 9, "energy_sound", 2130903047, 2130903048, 2);

            addVoiceRings(ringName, mData);
        } catch (Exception e) {
            // Any exception stops the build, and the adapter gets whatever was added up to that
            // point.
            Logger.error(e.toString());
        }
    }

    private void addVoiceRings(String ringName, List<PremiumRing> mData) {
        // Header type 11 comes first, followed by nine voice rings of type 5, all gated by
        // showPremiumPrompt. The list order differs from the order the objects are created in;
        // each selectIfMatches follows its own add and passes the same name given to that item's
        // constructor.
        mData.add(new PremiumRing(11));
        PremiumRing bond = new PremiumRing(5, "Mr. Bond", "voice_sound", 2131231128);
        PremiumRing hermione = new PremiumRing(5, "Hermione", "voice_sound", 2131231130);
        PremiumRing honeyBadger = new PremiumRing(5, "Honey Badger", "voice_sound", 2131231131);
        PremiumRing librarian = new PremiumRing(5, "Lisa the Librarian", "voice_sound", 2131231132);
        PremiumRing obama = new PremiumRing(5, "Obama", "voice_sound", 2131231136);
        PremiumRing rick = new PremiumRing(5, "Rick", "voice_sound", 2131231138);
        PremiumRing stewie = new PremiumRing(5, "Stewie", "voice_sound", 2131231139);
        PremiumRing vader = new PremiumRing(5, "Darth", "voice_sound", 2131231142);
        PremiumRing master = new PremiumRing(5, "Master", "voice_sound", 2131231143);
        mData.add(stewie);
        selectIfMatches(ringName, mData, "Stewie");
        mData.add(hermione);
        selectIfMatches(ringName, mData, "Hermione");
        mData.add(master);
        selectIfMatches(ringName, mData, "Master");
        mData.add(rick);
        selectIfMatches(ringName, mData, "Rick");
        mData.add(vader);
        selectIfMatches(ringName, mData, "Darth");
        mData.add(honeyBadger);
        selectIfMatches(ringName, mData, "Honey Badger");
        mData.add(bond);
        selectIfMatches(ringName, mData, "Mr. Bond");
        mData.add(obama);
        selectIfMatches(ringName, mData, "Obama");
        mData.add(librarian);
        selectIfMatches(ringName, mData, "Lisa the Librarian");
    }

    private boolean isExcludedRaw(String rawName) {
        // Exact names drop sound-pack and other named resources. The prefix checks keep files
        // starting with the voice character names out of the plain list, since voice rings are
        // added by name in addVoiceRings.
        if (rawName.equals("record_start")) return true;
        if (rawName.equals("record_stop")) return true;
        if (rawName.equals("ring_weac_alarm_clock_default")) return true;
        if (rawName.equals("scan")) return true;
        if (rawName.equals("energy_sound_pack")) return true;
        if (rawName.equals("loud_sound_pack")) return true;
        if (rawName.equals("voice_sound_packs")) return true;
        if (rawName.equals("normal_sounds")) return true;
        if (rawName.equals("morning_sound_pack")) return true;
        if (rawName.startsWith("bond")) return true;
        if (rawName.startsWith("hermione")) return true;
        if (rawName.startsWith("honey_badger")) return true;
        if (rawName.startsWith("librarian")) return true;
        if (rawName.startsWith("obama")) return true;
        if (rawName.startsWith("rick")) return true;
        if (rawName.startsWith("stewie")) return true;
        if (rawName.startsWith("vader")) return true;
        if (rawName.startsWith("yoda")) return true;
        return false;
    }

    private void applyUnlockedRing(PremiumRing item) {
        try {
            // Setting use_advanced_feature makes showPremiumPrompt return false for every later
            // tap. The ring is then selected and the other pages are cleared, with exceptions only
            // logged.
            PrefsHelper.putBoolean("use_advanced_feature", true);
            adapter.setSelectedRingName(item.getRingName());
            adapter.notifyDataSetChanged();
            RingSelectItem.getInstance().setRingPager(0);
            refreshRingPagers();
        } catch (Exception e) {
            Logger.error(e.toString());
        }
    }

    private void onBuyConfirmed(PremiumRing item, DialogInterface dialog, int which) {
        // The delayed step receives only the item and runs 3000 ms after startPurchase, on the
        // looper of the thread that created the Handler.
        AlarmScheduler.startPurchase(getActivity());
        new Handler().postDelayed(() -> {
            applyUnlockedRing(item);
        }, 3000);
    }

    private void onUpgradeRequested(DialogInterface dialog, int which) {
        showUpgradeDialog();
    }

    private void onItemClicked(BaseQuickAdapter adapter, View view, int position) {
        PremiumRing item = (PremiumRing) adapter.getItemOrNull(position);
        // A null item ends the click.
        if (item == null) return;
        Logger.debug("position: " + position + " ,item：" + item.toString());
        // header items are not selectable
        if (item.getItemType() > 5) return;
        // Gated rings stop here when the dialog is shown, and nothing is selected until
        // applyUnlockedRing runs.
        if (showPremiumPrompt(item)) {
            return;
        }

        this.adapter.setSelectedRingName(item.getRingName());
        this.adapter.notifyDataSetChanged();
        RingSelectItem.getInstance().setRingPager(0);

        // There are three playback paths: the default marker plays a random sound, voice rings
        // play by name, and all others parse the resource id after "raw_".
        if ("default_ring_url".equals(item.getRingUrl())) {
            RingtonePlayer.playRandomSound(false, false);
        } else {
            if (item.getItemType() == 5) {
                RingtonePlayer.playVoiceD(item.getRingName(), false, false);
            } else {
                RingtonePlayer.getInstance(getActivity()).playResource(item.getRingName(), Integer.parseInt(item.getRingUrl().substring(4)), false, false);
            }
        }
        // The selection now lives on this page only, so the other pages' highlights are cleared.
        refreshRingPagers();
    }

    private void onSkuQueryResult(BillingResult billingResult, List skuDetailsList) {
        // Process the result.
        if (billingResult.getResponseCode() != 0) {
            Logger.warn("Unsuccessful query for type: inapp. Error code: " + billingResult.getResponseCode());
            showQueryErrorDialog();
        } else if (skuDetailsList != null && skuDetailsList.size() > 0) {
            Logger.debug("skuDetailsList.size(): " + skuDetailsList.size());
            // Only the first returned product is purchased, since queryInAppProducts asks for a
            // single one.
            billingHelper.launchPurchaseFlow((ProductDetails) skuDetailsList.get(0));
        }
    }

    private void onUpgradeConfirmed(DialogInterface dialog, int which) {
        // Without a network the dialog just closes, with no message.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            return;
        }
        queryInAppProducts();
    }

    private void queryInAppProducts() {
        // Asks for one in-app product whose id is defaultRingName. billingHelper exists only if
        // upgrade_user was false in onCreateView; this path is reached through showPremiumPrompt,
        // which also requires upgrade_user to be false.
        List<QueryProductDetailsParams.Product> params = Arrays.asList(
                new QueryProductDetailsParams.Product[]{QueryProductDetailsParams.Product.newBuilder().setProductId(defaultRingName).setProductType("inapp").build()});
        billingHelper.queryProductDetails(params, (result, detailsList) -> onSkuQueryResult(result, detailsList));

    }

    private void showQueryErrorDialog() {
        // Any exception from building or showing the dialog is printed and dropped.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(2131886303);
            builder.setMessage(2131886228);
            builder.setPositiveButton(2131886570, null);
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showUpgradeDialog() {
        new AlertDialog.Builder(getActivity()).setTitle(2131886616).setMessage(2131886617)
                .setPositiveButton(2131886570, (dialog, which) -> onUpgradeConfirmed(dialog, which)).setNegativeButton(2131886220, null).show();
    }

    // Clears the selection shown on the other ring pages
    private void refreshRingPagers() {
        // Pages 1, 2 and 3 are cast to LocalRingFragment, RecentRingFragment and
        // FavoriteRingFragment, so this relies on that page order in the pager adapter. A page
        // whose adapter field is still null is skipped, and an empty name selects nothing.
        ViewPager viewPager = getActivity().findViewById(R.id.pager);
        PagerAdapter pages = viewPager.getAdapter();
        LocalRingFragment localRingFragment = (LocalRingFragment) pages.instantiateItem(viewPager, 1);
        RecentRingFragment recentRingFragment = (RecentRingFragment) pages.instantiateItem(viewPager, 2);
        FavoriteRingFragment favoriteRingFragment = (FavoriteRingFragment) pages.instantiateItem(viewPager, 3);
        if (localRingFragment.adapter != null) {
            localRingFragment.adapter.setSelectedRingName("");
            localRingFragment.adapter.notifyDataSetChanged();
        }
        if (recentRingFragment.adapter != null) {
            recentRingFragment.adapter.setSelectedRingName("");
            recentRingFragment.adapter.notifyDataSetChanged();
        }
        if (favoriteRingFragment.adapter != null) {
            favoriteRingFragment.adapter.setSelectedRingName("");
            favoriteRingFragment.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(2131558510, container, false);
        unbinder = ButterKnife.bind(this, view);

        // setup billing helper
        if (!PrefsHelper.getBoolean("upgrade_user", false)) {
            billingHelper = new BillingHelper(getActivity(), new BillingHelper.PurchaseListener() {
                @Override
                public void onBillingReady() {
                    Logger.trace();
                }

                @Override
                public void onPurchasesUpdated(List<Purchase> purchases) {
                    Logger.debug("purchases: " + purchases);
                    boolean isVip = false;
                    // A single purchase in the completed state is enough.
                    for (Purchase purchase : purchases) {
                        // purchase state 1 marks a completed purchase
                        if (1 == purchase.getPurchaseState()) {
                            isVip = true;
                        }
                    }
                    Logger.info("isVip: " + isVip);
                    if (isVip) {
                        // This check makes the preference write and the RemoveAdsEvent happen only
                        // on the first transition, not on every update.
                        if (!PrefsHelper.getBoolean("upgrade_user", false)) {
                            PrefsHelper.putBoolean("upgrade_user", true);
                            EventBusHolder.getInstance().post(new RemoveAdsEvent()); // notify listeners to remove ads.
                        }
                    }
                }
            });
        }
        return view;
    }

    @Override
    public void onDestroy() {
        Logger.debug("Destroying helper.");
        // Null when billing was never set up because upgrade_user was true.
        if (billingHelper != null) {
            billingHelper.destroy();
        }
        super.onDestroy();
        EventBusHolder.getInstance().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears mRecyclerView through the binding, which throws if unbound a second time.
        unbinder.unbind();
    }

    @SuppressLint("CheckResult")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters: loadRingList fills scrollPosition, the adapter is built with the
        // saved name as its selection, and setupRecyclerView needs both.
        String ringName = getSavedRingName();
        ArrayList<PremiumRing> mData = new ArrayList<>();
        loadRingList(ringName, mData);
        adapter = new PremiumRingAdapter(mData, ringName);
        setupRecyclerView();

        // On TIRAMISU and later READ_MEDIA_AUDIO is requested, and older versions request the
        // storage permissions. A grant posts RingRefreshEvent for listeners, while a denial only
        // logs; this page's list, built from bundled resources, is unaffected either way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            com.qw.soul.permission.SoulPermission.getInstance().checkAndRequestPermissions(Permissions.build(Manifest.permission.READ_MEDIA_AUDIO), new CheckRequestPermissionsListener() {

                @Override
                public void onPermissionDenied(Permission[] permissions) {
                    Logger.warn("permission denied!");
                }

                @Override
                public void onAllPermissionOk(Permission[] permissions) {
                    Logger.debug("permission granted");
                    EventBusHolder.getInstance().post(new RingRefreshEvent());
                }
            });
        } else {
            com.qw.soul.permission.SoulPermission.getInstance().checkAndRequestPermissions(
                    Permissions.build(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    ), new CheckRequestPermissionsListener() {

                        @Override
                        public void onPermissionDenied(Permission[] permissions) {
                            Logger.warn("permission denied!");
                        }

                        @Override
                        public void onAllPermissionOk(Permission[] permissions) {
                            Logger.debug("permission granted");
                            EventBusHolder.getInstance().post(new RingRefreshEvent());
                        }
                    });
        }
    }
}

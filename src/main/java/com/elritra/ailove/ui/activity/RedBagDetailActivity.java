/*
 * Shows the claim details of a red packet. The launching intent carries a JSON command, parseModel
 * turns it into a flat list of rows, and RedBagListAdapter renders that list in a RecyclerView.
 * The first row is a header with the sender avatar, title, remark, total amount and claim progress
 * text. Each following row is one claimed share with its receiver, time and amount. Names and
 * avatars come from local lookups tried in order: the signed-in user, then friends, then members
 * of the current room. For bags whose redType is 2, parseModel flags at most one share row with
 * the lucky mark before it inserts the header.
 */
package com.elritra.ailove.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toolbar;

import com.blankj.utilcode.util.BarUtils;
import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.db.model.MGroupMember;
import com.elritra.ailove.db.model.MUser;
import com.elritra.ailove.db.service.MFriendService;
import com.elritra.ailove.db.service.MGroupMemberService;
import com.elritra.ailove.db.service.MUserService;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.moe.network.utils.MapUtils;
import com.elritra.ailove.ui.dao.MoeRoomDao;
import com.elritra.ailove.utils.DateUtils;
import com.elritra.ailove.utils.ImageLoad;
import com.elritra.ailove.utils.MoeInputUtil;
import com.mm.video.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RedBagDetailActivity extends BaseActivity{
    private RecyclerView mRvList;
    private RedBagListAdapter bagListAdapter;
    Toolbar toolbar;

    /**
     * Starts this screen with redBagJson as the serialized command that onCreate parses; it must
     * hold a redSend map and may hold a list of receipt maps.
     */
    public static void open(Context context, String redBagJson) {
        Intent intent = new Intent(context, RedBagDetailActivity.class);
        intent.putExtra("redBagJson", redBagJson);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BarUtils.setStatusBarColor(this, getResources().getColor(R.color.transparent));
        final Command command = Command.parse(getIntent().getStringExtra("redBagJson"));
        // The rows are built from the command before any view is looked up, since parseModel only
        // produces data and touches no views.
        ArrayList<BagItemModel> list = parseModel(command);
        toolbar = findViewById(com.oem.wyl8t8s.R.id.toolbar);
        mRvList = findViewById(com.oem.wyl8t8s.R.id.rv_red_bag_list);
        // Rows are inflated with a null parent, so they carry no layout params of their own and
        // RecyclerView falls back to these defaults; overriding them makes each row span the full
        // width instead of the wrap-content width LinearLayoutManager would otherwise give.
        mRvList.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });
        bagListAdapter = new RedBagListAdapter(RedBagDetailActivity.this);
        mRvList.setAdapter(bagListAdapter);
        // The rows are added right after setAdapter, still inside onCreate and before the first
        // layout pass, so the initial layout already sees them without a change notification.
        bagListAdapter.setItemList(list);
    }



    /**
     * Builds the share rows in the order of the command's list param, then prepends the header at
     * index 0. Values are read by key through MapUtils: fromid, redType, money, count and remark
     * from redSend, and userid, recvTime and money from each receipt.
     */
    private ArrayList<BagItemModel> parseModel(Command command){
        ArrayList<BagItemModel> list = new ArrayList<>();
        String ownerAvatar = "";
        String ownerTitle = "";
        Map redSend = command.getParam("redSend",Map.class);
        String fromid = MapUtils.getString(redSend, "fromid");
        List<Map> recMaps = command.getParam("list",List.class);
        // Owner lookup: the signed-in user's own record when fromid matches, otherwise a friend,
        // otherwise a member of the room MoeRoomDao reports as current; if nothing matches, avatar
        // and title keep their empty defaults.
        if(TextUtils.equals(fromid,UserInfoBean.getId())){
            MUser user = MUserService.getInstance().find();
            ownerAvatar = MConstant.getUserHeadUrl(user.getAvatar());
            ownerTitle = user.getNickname()+"的红包";
        }else{
            MFriend friend = MFriendService.getInstance().find(fromid);
            if(friend == null){
               MGroupMember member = MGroupMemberService
                       .getInstance()
                       .find(MoeRoomDao.getCurrentRoomID(),fromid);
               if(member!=null){
                   ownerAvatar =  MConstant.getUserHeadUrl(member.getAvatar());
                   ownerTitle = member.getName()+"的红包";
               }
            }else{
                ownerAvatar =  MConstant.getUserHeadUrl(friend.getAvatar());
                ownerTitle = friend.getNickname()+"的红包";
            }
        }
        int countAll;
        // A missing list means nobody has claimed yet, so it counts as zero receipts.
        if(recMaps == null){
            countAll = 0;
        }else{
            countAll = recMaps.size();
        }
        int bagType = MapUtils.getIntValue(redSend, "redType");
        Long totalMoney = MapUtils.getLong(redSend, "money");
        // Starts at the bag total and drops by every claimed share in the loop, ending as the
        // amount still unclaimed; the lucky-mark check below depends on it.
        long nowTotalMoney = totalMoney;
        int bagCount = MapUtils.getIntValue(redSend, "count");
        String nowCountTextShow = "";
        // The equality test comes first, so a bag with count 0 and no receipts also gets the
        // all-claimed text. Example: a count of 5 with 2 receipts reaches the last branch and
        // shows 5个红包 2/5.
        if(countAll == bagCount){
            nowCountTextShow = bagCount+"个红包 已经领完";
        }else if(countAll==0){
            nowCountTextShow = bagCount+"个红包待领取 ";
        }
        else {
            nowCountTextShow = bagCount+"个红包 "+  countAll+"/"+bagCount;
        }
        if(recMaps != null){
            for (Map map: recMaps) {
                String userId = MapUtils.getString(map, "userid");
                long recvTime = MapUtils.getLong(map, "recvTime");
                long money = MapUtils.getLong(map, "money");
                String userAvator = "";
                String userName = "";
                // The subtraction happens before the receiver lookup, so the remainder accounts
                // for every receipt, including those whose receiver cannot be resolved.
                nowTotalMoney -= money;
                // Same lookup order as for the owner, applied to the receiver; an unresolved
                // receiver keeps an empty avatar and name.
                if(TextUtils.equals(userId,UserInfoBean.getId())){
                    MUser user = MUserService.getInstance().find();
                    userAvator = MConstant.getUserHeadUrl(user.getAvatar());
                    userName = user.getNickname();
                }else{
                    MFriend friend = MFriendService.getInstance().find(userId);
                    if(friend == null){
                        MGroupMember member = MGroupMemberService
                                .getInstance()
                                .find(MoeRoomDao.getCurrentRoomID(),userId);
                        if(member!=null){
                            userAvator =  MConstant.getUserHeadUrl(member.getAvatar());
                            userName = member.getName();
                        }
                    }else{
                        userAvator =  MConstant.getUserHeadUrl(friend.getAvatar());
                        userName = friend.getNickname();
                    }
                }
                System.out.println(" money : "+money);
                // The raw amount is stored next to the formatted text because the lucky-mark
                // search compares numbers, not display strings; every row starts unmarked.
                list.add(BagItemModel.buildItem(userId, userAvator,userName, DateUtils.transportTime(recvTime),MoeInputUtil.formatMoney(money, false)+"元", money, false));
            }
        }

        // mark the largest share once no remaining amount can exceed it
        if(bagType == 2){
            // The search runs before the header is inserted, so the indexes point only at share
            // rows; on equal amounts the strict comparison keeps the earliest row.
            long maxItemMoney = 0;
            // Once every share is claimed, the largest one can no longer be beaten, so it is
            // marked without further checks.
            if(countAll == bagCount){
              int markIndex = 0;
              for(int index = 0;index < list.size();index++){
                  if( list.get(index).getMoney()>maxItemMoney){
                      maxItemMoney = list.get(index).getMoney();
                      markIndex = index;
                  }
              }
                list.get(markIndex).setItemMark(true);
                
            }else{
                int markIndex = 0;
                for(int index = 0;index < list.size();index++){
                    if( list.get(index).getMoney()>maxItemMoney){
                        maxItemMoney = list.get(index).getMoney();
                        markIndex = index;
                    }
                }
                // While shares remain, the leader is marked only if it exceeds the whole unclaimed
                // remainder. Example: a total of 1000 with claims of 600 and 100 leaves 300, so
                // 600 is marked; with claims of 200 and 100 the remainder is 700 and nothing is
                // marked; a tie with the remainder also leaves it unmarked.
                if(maxItemMoney > nowTotalMoney){
                    list.get(markIndex).setItemMark(true);
                }
            }
        }
        // The header is added last, at index 0, so it renders first; it shows the original total
        // rather than the remainder.
        list.add(0,BagItemModel.buildTitle(ownerAvatar,ownerTitle,MapUtils.getString(redSend, "remark"), MoeInputUtil.formatMoney(totalMoney, false),nowCountTextShow));
        return list;
    }
    @Override
    protected int getLayoutId() {
        return com.oem.wyl8t8s.R.layout.activity_red_bag_detail;
    }

    /**
     * Binds a type 2 row: receiver avatar, name, formatted time and amount text, plus the lucky
     * badge, which is visible only on the marked row.
     */
    class RedBagItemHolder extends RecyclerView.ViewHolder{
        ImageView avatar;
        TextView name;
        TextView time;
        TextView money;
        TextView mark;

        public RedBagItemHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(com.oem.wyl8t8s.R.id.iv_red_bag_item_avatar);
            name = itemView.findViewById(com.oem.wyl8t8s.R.id.tv_red_bag_name);
            time = itemView.findViewById(com.oem.wyl8t8s.R.id.tv_red_bag_time);
            money = itemView.findViewById(com.oem.wyl8t8s.R.id.tv_red_bag_money);
            mark = itemView.findViewById(com.oem.wyl8t8s.R.id.tv_lucky);
        }

        public void setRedBagItem(BagItemModel detail) {
            String url = detail.getItemAvatar();
            // The URL is kept as a view tag so a recycled holder already showing the same avatar
            // skips another image load; a changed URL replaces the tag before loading.
            if (!url.equals(avatar.getTag(com.oem.wyl8t8s.R.id.glideid))) {
                avatar.setTag(com.oem.wyl8t8s.R.id.glideid, url);
                ImageLoad.loadRoundCornerAvatar(RedBagDetailActivity.this,url, avatar);
            }
            name.setText(detail.getItemName());
            time.setText(detail.getItemTime());
            money.setText(detail.itemMoney);
            mark.setVisibility(detail.isItemMark()?View.VISIBLE:View.GONE);
            System.out.println(" model - > "+detail.toString());
        }
    }

    /**
     * Binds the type 1 header row, using the same tag check to avoid reloading the sender avatar.
     */
    class RedBagTitleHolder extends RecyclerView.ViewHolder{

        ImageView avatar;
        TextView title;
        TextView note;
        TextView money;
        TextView  count;
        public RedBagTitleHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(com.oem.wyl8t8s.R.id.iv_red_bag_owner_avator);
            title = itemView.findViewById(com.oem.wyl8t8s.R.id.tv_red_bag_name_text);
            note = itemView.findViewById(com.oem.wyl8t8s.R.id.tv_red_bag_note);
            money = itemView.findViewById(com.oem.wyl8t8s.R.id.tv_money);
            count = itemView.findViewById(com.oem.wyl8t8s.R.id.tv_red_bag_count);
        }

        public void setRedBagTitle(BagItemModel detail) {
            String url = detail.getFromAvatarUrl();
            if (!url.equals(avatar.getTag(com.oem.wyl8t8s.R.id.glideid))) {
                avatar.setTag(com.oem.wyl8t8s.R.id.glideid, url);
                ImageLoad.loadRoundCornerAvatar(RedBagDetailActivity.this,url, avatar);
            }
            title.setText(detail.getBagTitle());
            note.setText(detail.getBagNote());
            money.setText(detail.getBagTotlaMoney());
            count.setText(detail.getBagCountShowText());
            System.out.println(" model - > "+detail.toString());
        }
    }

    /**
     * Keeps its own row list, which setItemList appends to; the view type of each position is the
     * row's BagItemModel type.
     */
    class RedBagListAdapter extends RecyclerView.Adapter{
        ArrayList<BagItemModel> list;
        private Context mContext;
        public RedBagListAdapter(Context context) {
            mContext = context;
            list = new ArrayList<>();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            // Type 1 gets the header layout; every other type falls through to the share row
            // layout.
            if(viewType == 1){
                return new RedBagTitleHolder(LayoutInflater.from(mContext).inflate(com.oem.wyl8t8s.R.layout.item_red_bag_title, null));
            }
            return new RedBagItemHolder(LayoutInflater.from(mContext).inflate(com.oem.wyl8t8s.R.layout.item_red_bag_normal, null));
        }

        @Override
        public int getItemViewType(int position) {
            return list.get(position).getType();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            // Dispatch is by holder class, which matches the view type chosen in
            // onCreateViewHolder.
            if(viewHolder instanceof RedBagTitleHolder){
                ((RedBagTitleHolder)viewHolder).setRedBagTitle(list.get(i));
            }else if(viewHolder instanceof RedBagItemHolder){
                ((RedBagItemHolder)viewHolder).setRedBagItem(list.get(i));
            }

        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Appends to the rows already held instead of replacing them, and sends no change
         * notification.
         */
        public void setItemList(ArrayList<BagItemModel> list) {
            this.list.addAll(list);
        }
    }

    /**
     * One model serves both row kinds: buildTitle sets type 1 and fills the header fields, and
     * buildItem sets type 2 and fills the share fields; the other group keeps its null or zero
     * defaults.
     */
    static  class BagItemModel{
       int type;
       //head
        String fromAvatarUrl;
       String bagTitle;
       String bagNote;
       String bagTotlaMoney;
       String bagCountShowText;
       //item
        long money;
        String userId;
        public static BagItemModel buildTitle(String head,String title, String note,String money,String count){
            BagItemModel model = new BagItemModel();
            model.setType(1);
            model.setFromAvatarUrl(head);
            model.setBagTitle(title);
            model.setBagNote(note);
            model.setBagTotlaMoney(money);
            model.setBagCountShowText(count);
            return model;
        }

        /**
         * money is the raw amount used for comparisons, itemMoney is the text shown, and mark is
         * the initial lucky flag.
         */
        public static BagItemModel buildItem( String userId,String itemAvatar, String itemName, String itemTime, String itemMoney, long money,boolean mark) {
            BagItemModel model = new BagItemModel();
            model.setType(2);
            model.setUserId(userId);
            model.setItemAvatar(itemAvatar);
            model.setItemName(itemName);
            model.setItemTime(itemTime);
            model.setMoney(money);
            model.setItemMoney(itemMoney);
            model.setItemMark(mark);
            return model;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public long getMoney() {
            return money;
        }

        public void setMoney(long money) {
            this.money = money;
        }

        //item
        String itemTime;
        String itemName;
        boolean itemMark;
        String itemAvatar;

        String itemMoney;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getFromAvatarUrl() {
            return fromAvatarUrl;
        }

        public void setFromAvatarUrl(String fromAvatarUrl) {
            this.fromAvatarUrl = fromAvatarUrl;
        }

        public String getBagNote() {
            return bagNote;
        }

        public void setBagNote(String bagNote) {
            this.bagNote = bagNote;
        }

        public String getBagTitle() {
            return bagTitle;
        }

        public void setBagTitle(String bagTitle) {
            this.bagTitle = bagTitle;
        }

        public String getBagTotlaMoney() {
            return bagTotlaMoney;
        }

        public void setBagTotlaMoney(String bagTotlaMoney) {
            this.bagTotlaMoney = bagTotlaMoney;
        }

        public String getBagCountShowText() {
            return bagCountShowText;
        }

        public void setBagCountShowText(String bagCountShowText) {
            this.bagCountShowText = bagCountShowText;
        }

        public String getItemAvatar() {
            return itemAvatar;
        }

        public void setItemAvatar(String itemAvatar) {
            this.itemAvatar = itemAvatar;
        }

        public String getItemMoney() {
            return itemMoney;
        }

        public void setItemMoney(String itemMoney) {
            this.itemMoney = itemMoney;
        }

        /**
         * Returns the same flag as isItemMark, which is the one the item holder reads.
         */
        public boolean getItemMark() {
            return itemMark;
        }

        public void setItemMark(boolean mark) {
            itemMark = mark;
        }

        public String getItemTime() {
            return itemTime;
        }

        public void setItemTime(String itemTime) {
            this.itemTime = itemTime;
        }

        public String getItemName() {
            return itemName;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public boolean isItemMark() {
            return itemMark;
        }

        /**
         * Only the raw amount is included; the bind methods print this text.
         */
        @Override
        public String toString() {
            return "BagItemModel{" +
                    "money=" + money +
                    '}';
        }
    }

}

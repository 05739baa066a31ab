package com.elritra.ailove.ui.activity;

import android.content.Context;
import android.content.Intent;

import com.elritra.ailove.ui.dao.MoeRoomDao;

/**
 * 发群红包: as for a friend, plus the number of shares and whether they are random ("lucky").
 */
public class BeginGroupRedBagMoneyActivity extends BeginPersonalRedBagMoneyActivity {

    public static void open(Context context, String gid) {
        Intent intent = new Intent(context, BeginGroupRedBagMoneyActivity.class);
        intent.putExtra("rid", gid);
        context.startActivity(intent);
    }

    @Override
    protected int roomType() {
        return MoeRoomDao.ROOM_TYPE_GROUP;
    }
}

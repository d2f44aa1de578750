/*
 * Stores a downloaded city list in the local database, records its update time and then stops the
 * owning CityService. run() takes an incremental path when the given update time is positive and
 * otherwise rebuilds the City table from scratch. A database failure does not stop the service; it
 * is reported to the service's handler as a message with what 0 and the context in obj.
 */
package com.jaldaren.feibao.service;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.jaldaren.feibao.SystemApplication;
import com.jaldaren.feibao.bean.City;
import com.jaldaren.feibao.bean.CityEntity;
import com.lidroid.xutils.exception.DbException;
import com.susie.susielibrary.utils.SysUtils;

import java.util.List;

final class CityUpdateRunnable implements Runnable {
    final CityService cityService;
    private final CityEntity cityEntity;
    private final long updateTime;
    private final Context context;

    CityUpdateRunnable(CityService cityService, CityEntity cityEntity, long updateTime, Context context) {
        this.cityService = cityService;
        this.cityEntity = cityEntity;
        this.updateTime = updateTime;
        this.context = context;
    }

    @Override
    public void run() {
        //添加入库。
        List<City> list = cityEntity.getData();
        try {
            // A positive time merges rows into the existing table; 0 or a negative value takes the
            // full rebuild path below.
            if (updateTime > 0) {
                SystemApplication.getInstance().dbUtils.saveOrUpdateAll(list);
            } else {
                // Dropping and recreating the table removes every old row, so after saveAll the
                // table holds exactly this list, and the recreate gives saveAll a table to write
                // to.
                SystemApplication.getInstance().dbUtils.dropTable(City.class);
                SystemApplication.getInstance().dbUtils.createTableIfNotExist(City.class);
                SystemApplication.getInstance().dbUtils.saveAll(list);
            }
            // The new time is stored only after the writes succeed, so a DbException leaves the
            // saved time unchanged.
            SysUtils.putParameter("city_update_time", cityEntity.getNowUpdateTime());
            cityService.stopService(new Intent(cityService, CityService.class));
        } catch (DbException e) {
            e.printStackTrace();
            // On failure the service stays running; the handler receives the context through obj.
            Message message = new Message();
            message.what = 0;
            message.obj = context;
            cityService.handler.sendMessage(message);
        }
    }
}

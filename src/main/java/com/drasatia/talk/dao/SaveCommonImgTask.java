/*
 * Runnable that stores one image with insertOrReplace, so a row with the same key is overwritten.
 */
package com.drasatia.talk.dao;

import com.drasatia.talk.entity.CommonImg;

class SaveCommonImgTask implements Runnable {

    final JuziSqliteManager manager;
    final CommonImg commonImg;

    SaveCommonImgTask(JuziSqliteManager dao, CommonImg commonImg)
    {
        this.manager = dao;
        this.commonImg = commonImg;
    }

    @Override
    public void run() {
        this.manager.getCommonImgDao().insertOrReplace(this.commonImg);
    }
}

package com.drasatia.talk.dao;

import com.drasatia.talk.entity.CommonImg;

import java.util.List;

class UpdateCommonImgsTask implements Runnable {
    final JuziSqliteManager manager;
    /**
     * A raw list; any element that is not a CommonImg throws ClassCastException in run.
     */
    final List CommonImgs;

    UpdateCommonImgsTask(JuziSqliteManager manager, List CommonImgs)
    {
        this.manager = manager;
        this.CommonImgs = CommonImgs;
    }

    @Override
    public void run() {
        // Each image takes the local value of the stored image it replaces (same commonImgKey),
        // so the update keeps it.
        for(CommonImg img : (List<CommonImg>) this.CommonImgs){
            CommonImg stored = this.manager.getCommonImgDao().load(img.getCommonImgKey());

            if (stored != null) {
                img.setLocal(stored.getLocal());
            }
        }

        this.manager.updateCommonImgs(this.CommonImgs);
    }
}

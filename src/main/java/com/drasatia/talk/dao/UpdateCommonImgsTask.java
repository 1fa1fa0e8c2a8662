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
        // Each image takes the local value of the first stored image with the same dailyStatusKey,
        // so the update keeps it.
        for(CommonImg img : (List<CommonImg>) this.CommonImgs){
            List<CommonImg> commonImgs = this.manager.getCommonImgsByKey(img.getDailyStatusKey());

            if (commonImgs != null && !commonImgs.isEmpty()) {
                img.setLocal(commonImgs.get(0).getLocal());
            }
        }

        this.manager.updateCommonImgs(this.CommonImgs);
    }
}

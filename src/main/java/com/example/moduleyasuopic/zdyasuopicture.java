/*
 * Compresses a list of image files sent from script and reports the new paths back.
 * jsmethod_HittingPic stores the caller's context in a field and passes the path list to
 * y_lubanya, which runs a Luban compression job that writes into the directory from getPathluban.
 * The per-file callbacks collect output paths and send one success reply when the count matches
 * the input list, and each failure sends its own error reply.
 */
package com.example.moduleyasuopic;

import android.os.Environment;
import android.text.TextUtils;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class zdyasuopicture extends UZModule {
    private int yasuopiclength = 0;

    private UZModuleContext zdyasuomodulecontext;

    public zdyasuopicture(UZWebView webView) {
        super(webView);
    }


    public void  jsmethod_HittingPic(UZModuleContext moduleContext){
        zdyasuomodulecontext = moduleContext;
        List<String> picpatharray = moduleContext.optArray("picpatharray");
        moduleContext.optInt("size");
        yasuopiclength = picpatharray.size();
        // An empty list starts no job, so the caller gets no reply at all.
        if (yasuopiclength != 0){
            y_lubanya(picpatharray);
        }

    }


    public void y_lubanya(List<String> images){
        JSONArray jsonArray = new JSONArray();
        // Copied into a final local so the callbacks answer the call that started this job, even
        // if a later call overwrites the field.
        final UZModuleContext modulecontext = zdyasuomodulecontext;
        Luban.with(context())
            .load(images)                                   //传人要压缩的图片列表
            .ignoreBy(100)                                  //忽略不压缩图片的大小
            .setTargetDir(getPathluban())                        //设置压缩后文件存储位置
            .filter(new CompressionPredicate() {
                @Override
                public boolean apply(String path) {
                    // Empty paths and any path ending in .gif, in any letter case, are left out of
                    // compression.
                    return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                }
            })                                              //设置压缩规则
            .setCompressListener(new OnCompressListener() { //设置回调
                @Override
                public void onStart() {
                    // 压缩开始前调用，可以在方法内启动 loading UI
                }
                @Override
                public void onSuccess(File file) {
                    //压缩成功后调用，返回压缩后的图片文件
                    final String filepath = file.getAbsolutePath();
                    jsonArray.put(filepath);
                   // Completion is found by counting: with three input paths the reply goes out on
                   // the third onSuccess, with an object whose states key holds those three output
                   // paths.
                   if (jsonArray.length() == images.size()){
                       JSONObject ret = new JSONObject();
                       try {
                           ret.put("states",jsonArray);
                       } catch (JSONException e) {
                           e.printStackTrace();
                       }
                       modulecontext.success(ret,true);
                   }
                }
                @Override
                public void onError(Throwable e) {
                    // 当压缩过程出现问题时调用
                    JSONObject err = new JSONObject();
                    try {
                        err.put("msg",e.getMessage());
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    // Sent once for each failure, carrying only the exception message under msg.
                    modulecontext.error(null,err,true);
                }
            }).launch();    //启动压缩
    }
    /**
     * 处理后的图片缓存路径
     */
    private String getPathluban() {
        //获取根目录
        String pathluban = Environment.getExternalStorageDirectory()+"/compactpicture/image/";
        File file = new File(pathluban);
        // mkdirs also returns false when the directory already exists, so the path is returned
        // either way.
        if (!file.mkdirs()){
        }
        return pathluban;
    }
}

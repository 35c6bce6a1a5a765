/*
 * Gson target for the detail-images reply; content stays null when the JSON lacks that key.
 */
package cn.evsato.meitian.bean.view;

import java.util.List;

//图文详情接口返回的JSON：{"content":["<img src=//...>", ...]}
public class DetaliedFragmentJsonBean {
    private List<String> content;

    public List<String> getContent() {
        return content;
    }
}

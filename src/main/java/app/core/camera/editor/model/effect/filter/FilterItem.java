package app.core.camera.editor.model.effect.filter;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/** One photo filter the camera offers: its label and the GPU filter that renders it. */
public class FilterItem {
    private final String name;
    private final GPUImageFilter filter;

    public FilterItem(String name, GPUImageFilter filter) {
        this.name = name;
        this.filter = filter;
    }

    public String getName() { return name; }
    public GPUImageFilter getFilter() { return filter; }
}

package androidx.databinding;

import app.databinding.LayoutBinderMapper;

/**
 * The runtime's entry point: DataBindingUtil builds this mapper, which hands the app's layouts to
 * LayoutBinderMapper (and, through it, to the mappers it collects).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    /**
     * Package-private, so only code in androidx.databinding can construct this mapper.
     */
    DataBinderMapperImpl() {
        addMapper(new LayoutBinderMapper());
    }
}

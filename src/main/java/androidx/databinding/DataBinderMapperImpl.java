package androidx.databinding;

/**
 * The class the data binding compiler generates per app: DataBindingUtil's static initializer
 * creates it. It merges the app's mapper, which brings in the mappers it depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.galridex.learn.reader.DataBinderMapperImpl());
    }
}

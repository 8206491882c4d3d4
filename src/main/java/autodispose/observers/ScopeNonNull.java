package autodispose.observers;

import com.uber.javaxextras.FieldsMethodsAndParametersAreNonNullByDefault;

/** Non-null package annotation. */
@FieldsMethodsAndParametersAreNonNullByDefault
interface ScopeNonNull {
}

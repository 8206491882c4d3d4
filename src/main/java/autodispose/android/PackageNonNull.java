package autodispose.android;

import com.uber.javaxextras.FieldsMethodsAndParametersAreNonNullByDefault;

/** Non-null package annotation. */
@FieldsMethodsAndParametersAreNonNullByDefault
interface PackageNonNull {
}

/* Stand-in for the UC game SDK, which no registry serves. */
package cn.uc.gamesdk.even;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {
	int event();
}

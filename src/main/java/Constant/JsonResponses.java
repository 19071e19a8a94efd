/*
 * Declares an empty class with no fields or methods, so it holds no state.
 */
package Constant;

public class JsonResponses {
}

/*
 * Plain holder with package-access fields for name, class, parameters and URLs.
 */
package COM.pelrara.go.admin;

public class IntServletDefs {
  String instanceName;
  String className;
  String initParms;
  String svltURLs;

}

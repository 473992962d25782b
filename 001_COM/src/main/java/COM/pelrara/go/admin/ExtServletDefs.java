/*
 * Plain holder for one parsed external servlet entry's name, class and parameters.
 */
package COM.pelrara.go.admin;

public class ExtServletDefs {
  String instanceName;
  String className;
  String initParms;

}

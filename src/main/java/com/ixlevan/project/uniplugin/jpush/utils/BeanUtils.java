/*
 * Collects, by reflection, every field declared on NotificationMessage and each superclass below
 * Object. It then reads each field from the given message and prints String, Integer, Boolean and
 * null values to standard output, returning the JSONObject unchanged.
 */
package com.ixlevan.project.uniplugin.jpush.utils;

import cn.jpush.android.api.NotificationMessage;

import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BeanUtils {

    /**
     * 打印NotificationMessage的全部字段（含父类字段），返回的JSONObject为空
     */
    public static JSONObject converNotificationMessageToJsonObj(NotificationMessage message){
        JSONObject o = new JSONObject();
        List<Field> fs = new ArrayList<>();
        fs.addAll(Arrays.asList(NotificationMessage.class.getDeclaredFields()));
        Class<?> superclass = NotificationMessage.class.getSuperclass();
        // Stops before Object, so Object's own fields are skipped.
        while (superclass != Object.class){
            fs.addAll(Arrays.asList(superclass.getDeclaredFields()));
            superclass = superclass.getSuperclass();
        }
        for (int j = 0; j < fs.size(); j++) {
            Field f= fs.get(j);
            //设置私有属性可访问
            f.setAccessible(true);
            try {
                String name=f.getName();
                // Static fields are read as well, since get ignores the instance for them.
                Object value=f.get(message);
                // Non-null values of any other type, ArrayList included, print nothing.
                if (value != null){
                    //注意判断语句的顺序，这里最好是把声明为Date等的写到前面，最后写值为Object的数据类型
                    if(value instanceof String){
                        System.out.println(name+"="+value);
                    }else if(value instanceof Integer){
                        System.out.println(name+"="+value);
                    }else if(value instanceof Boolean){
                        System.out.println(name+"="+value);
                    }else if (value instanceof ArrayList){

                    }
                }else {
                    System.out.println(name+"= null");
                }

            } catch (IllegalAccessException e) {
                // A field that cannot be read prints a stack trace, and the loop carries on with
                // the next field.
                e.printStackTrace();
            }
        }
        return o;

    }
}

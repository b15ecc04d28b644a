// settings read by com.elsabex.license.Config
config.setProperty("jar.file", "app-" + (1 + 1) + ".jar");
config.setProperty("jar.main", "com.example.Main");
config.setProperty("app.title", ["Demo", "App"].join(" "));

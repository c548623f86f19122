// Serves Parse for the app on this machine: port from PORT (default 1337), mounted at /parse,
// data in the PostgreSQL database named by DATABASE_URI. Log files go to logs/ beside this script.
process.chdir(__dirname);
const { ParseServer } = require('parse-server');

const port = Number(process.env.PORT || 1337);

ParseServer.startApp({
  databaseURI: process.env.DATABASE_URI || 'postgres://kamigami:kamigami@localhost:5432/kamigami',
  appId: process.env.APP_ID || 'kamigami',
  masterKey: process.env.MASTER_KEY || 'kamigami-master',
  serverURL: `http://localhost:${port}/parse`,
  mountPath: '/parse',
  port,
  // the app creates its classes (KJWRobotModel, GameLog) with its first save
  allowClientClassCreation: true,
}).then(() => {
  console.log(`Parse Server listening on http://localhost:${port}/parse`);
}).catch(() => {
  process.exit(1);
});
